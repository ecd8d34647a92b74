/*
 * Tests that settings survive a reload through HashedFile, PropertiesPreferences and
 * ConfigurationStorage, and that a file changed behind its hash is refused. load is public and
 * static so the controller tests can reuse it with their own folder.
 */
package com.mellator.qtag.easygo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.util.HashUtility;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the settings file the way EasyGo's start does: HashedFile, PropertiesPreferences,
 * ConfigurationStorage.
 */
public class ConfigurationStorageTest {

    @TempDir
    Path dir;

    /**
     * Each call builds a new chain from the files on disk, so it sees only what earlier models
     * saved. setConfigFile gives the model its settings file.
     */
    public static EasyGoData load(Path dir) throws BackingStoreException {
        HashedFile file = new HashedFile(dir.resolve("easygo.properties").toString());
        EasyGoData data = new ConfigurationStorage(PropertiesPreferences.from(file)).loadModel();
        data.setConfigFile(file);
        return data;
    }

    @Test
    void newFolderGetsSettingsWithOneTabThatTheNextStartLoads() throws Exception {
        EasyGoData first = load(dir);
        // A fresh folder gets both the properties file and its .hash companion, plus the one
        // default tab TabOne.
        assertTrue(Files.exists(dir.resolve("easygo.properties")));
        assertTrue(Files.exists(dir.resolve("easygo.properties.hash")));
        assertEquals(Set.of("TabOne"), first.get1ClickConfigs().keySet());
        assertTrue(first.canWriteConfig());

        // Changes made on first are saved at once, which is why second sees the new tab and the
        // same password hash.
        first.addNewTab("Vaccines");
        first.setAdminPassword(HashUtility.generateHashForString("secret"));

        EasyGoData second = load(dir);
        assertEquals(Set.of("TabOne", "Vaccines"), second.get1ClickConfigs().keySet());
        assertEquals(first.getAdminPassword(), second.getAdminPassword());

        // tabs stored as 0 ... 11 load in that order, not as "0", "1", "10", "11", "2", ...
        for (int i = 2; i < 12; i++) {
            second.addNewTab("Tab " + i);
        }
        // The saved order of twelve tabs must match the loaded order.
        assertEquals(List.copyOf(second.get1ClickConfigs().keySet()), List.copyOf(load(dir).get1ClickConfigs().keySet()));
    }

    @Test
    void fileChangedBehindItsHashIsRefused() throws Exception {
        load(dir);
        // Appending a line without updating the .hash file leaves the hash stale, so the next load
        // throws BackingStoreException.
        Files.writeString(dir.resolve("easygo.properties"), "adminpassword=\n", StandardOpenOption.APPEND);

        assertThrows(BackingStoreException.class, () -> load(dir));
    }
}
