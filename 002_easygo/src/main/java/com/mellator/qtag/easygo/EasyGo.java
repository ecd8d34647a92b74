/*
 * Starts the desktop configuration tool by building the view, loading an EasyGoData model and
 * handing both to a ConfigurationController. The model comes from easygo.properties when that file
 * exists, read through PropertiesPreferences and ConfigurationStorage. Without the file, data is
 * imported from the legacy per-user Preferences node into the file-backed storage when possible,
 * and otherwise the storage is read as is. A BackingStoreException from loading shows a warning
 * and ends the process with status 1.
 */
package com.mellator.qtag.easygo;

import com.mellator.qtag.easygo.model.ConfigurationStorage;
import com.mellator.qtag.easygo.model.HashedFile;
import com.mellator.qtag.easygo.model.PropertiesPreferences;
import com.mellator.qtag.easygo.model.StorageVersion;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.controller.ConfigurationController;
import com.mellator.qtag.easygo.ui.util.UIHelper;
import com.mellator.qtag.easygo.ui.view.ConfigurationView;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EasyGo {

    private final static Log log = LogFactory.getLog(EasyGo.class);

    static {
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { }

    }

    /**
     * The file load() checks for; every branch of load() attaches this file to the returned model.
     */
    private static final String CFG_FILE = "easygo.properties";

    public static void main(String... args) throws BackingStoreException {
        ConfigurationView view = new ConfigurationView();
        EasyGoData model = tryLoadConfiguration();
        // main keeps no reference to the controller; it is only constructed.
        new ConfigurationController(model, view, view);
    }

    private static EasyGoData tryLoadConfiguration() {
        try {
           return new ConfigurationSupport().load();
        } catch(BackingStoreException e){
            log.error("Cannot load configuration", e);
            UIHelper.showWarningMessage("preferences.access.fail",
                    "title.application.startup",
                    "details.application.startup",
                    e.getMessage()
            );
            System.exit(1);
            // System.exit does not return, but the compiler cannot know that, so this throw gives
            // the method an ending that needs no return value.
            throw new Error(e);
        }
    }

    private static class ConfigurationSupport {

        private final static Log log = LogFactory.getLog(ConfigurationSupport.class);

        /**
         * Import is only tried when the file is missing; after a successful import the file-backed
         * storage holds the legacy values.
         */
        public EasyGoData load() throws BackingStoreException {
            HashedFile file = new HashedFile(CFG_FILE);
            EasyGoData data;
            if(file.exists()){
                data = fromFile(file);
            } else {
                data = tryImport(file);
            }

            data.setConfigFile(file);

            return data;
        }

        private EasyGoData fromFile(HashedFile file) throws BackingStoreException {
            Preferences preferences = PropertiesPreferences.from(file);
            ConfigurationStorage storage = new ConfigurationStorage(preferences);
            return storage.loadModel();
        }

        /**
         * Falls back to reading the file-backed storage when no legacy node exists or it cannot be
         * read.
         */
        private EasyGoData tryImport(HashedFile file) throws BackingStoreException {
            EasyGoData ret;
            if(legacyPresent()){
                EasyGoData legacy = tryLoadLegacy();
                if(legacy != null) {
                    ret = fromLegacy(legacy, file);
                } else {
                    ret = fromFile(file);
                }
            } else {
                ret = fromFile(file);
            }
            return ret;
        }

        private boolean legacyPresent() {
            try {
                // The relative path resolves against the user root, so this is the same node that
                // userNodeForPackage(EasyGo.class) returns in tryLoadLegacy.
                return Preferences.userRoot().nodeExists("com/mellator/qtag/easygo");
            } catch(BackingStoreException e){
                log.info("Exception when accessing system user preferences, import not possible.");
                return false;
            }
        }

        private EasyGoData tryLoadLegacy() {
            try {
                Preferences legacy = Preferences.userNodeForPackage(EasyGo.class);
                ConfigurationStorage storage = new ConfigurationStorage(legacy);
                return storage.loadModel();
            } catch(BackingStoreException e){
                log.info("Exception when loading legacy configuration, import not possible.");
                // Null tells tryImport to fall back to fromFile.
                return null;
            }
        }

        /**
         * Copies each legacy field into the file-backed storage and marks it as V3_0, then returns
         * the model read back from that storage, not the legacy object.
         */
        private EasyGoData fromLegacy(EasyGoData legacy, HashedFile file) throws BackingStoreException {
            Preferences preferences = PropertiesPreferences.from(file);
            ConfigurationStorage storage = new ConfigurationStorage(preferences);
            storage.saveAdminPassword(legacy.getAdminPassword());
            storage.saveButtonConfigurations(legacy.get1ClickConfigs());
            storage.saveChangeUserConfiguration(legacy.isChangeUserConfiguration());
            storage.saveFileSystemData(legacy.getFileSystemData());
            storage.saveStorageVersion(StorageVersion.V3_0);
            return storage.loadModel();
        }
    }
}
