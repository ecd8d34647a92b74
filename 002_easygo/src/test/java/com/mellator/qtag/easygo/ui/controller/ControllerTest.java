/*
 * Tests the password, tab, button and setting controllers by filling dialog fields through
 * reflection and calling their listeners directly. Each test then reloads the settings file
 * through ConfigurationStorageTest.load to see what was saved. One test builds the whole
 * ConfigurationView on the event thread and answers the add-tab dialog from a scheduled thread
 * while the "+" click runs. The last test clicks a link label.
 */
package com.mellator.qtag.easygo.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.easygo.model.ConfigurationStorageTest;
import com.mellator.qtag.easygo.model.data.ButtonConfiguration;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.components.JLinkLabel;
import com.mellator.qtag.easygo.ui.components.dialog.AddTabDialog;
import com.mellator.qtag.easygo.ui.components.dialog.ButtonConfigurationDialog;
import com.mellator.qtag.easygo.ui.components.dialog.QueryPasswordDialog;
import com.mellator.qtag.easygo.ui.components.dialog.SetNewPasswordDialog;
import com.mellator.qtag.easygo.ui.components.dialog.SettingDialog;
import com.mellator.qtag.easygo.ui.components.tab.AddTabComponent;
import com.mellator.qtag.easygo.ui.components.tab.ConfigurationTabsComponent;
import com.mellator.qtag.easygo.ui.view.ConfigurationView;
import com.mellator.qtag.easygo.util.HashUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the controllers' listeners with their dialogs filled in, as a user's clicks do, and
 * reloads the settings file to see what was kept.
 */
class ControllerTest {

    @TempDir
    Path dir;

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Setting the text goes through the document, so any DocumentFilter on the field applies as it
     * does to typing.
     */
    private static void type(Object dialog, String fieldName, String text) throws Exception {
        ((JTextComponent) field(dialog, fieldName)).setText(text);
    }

    /**
     * Searches nested containers depth first, in getComponents order, and returns the first
     * component of the type, or null if none matches.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void setsChecksAndChangesAdminPassword() throws Exception {
        EasyGoData model = ConfigurationStorageTest.load(dir);
        PasswordController controller = new PasswordController(model, null);
        assertTrue(controller.hasNoAdminPassword());

        SetNewPasswordDialog setDialog = new SetNewPasswordDialog(null);
        // Two different entries leave no password set; two matching ones set it and switch on
        // admin mode.
        type(setDialog, "passwordField1", "secret");
        type(setDialog, "passwordField2", "secrets");
        controller.new PasswordSetListener(setDialog).actionPerformed(null);
        assertTrue(controller.hasNoAdminPassword());
        type(setDialog, "passwordField2", "secret");
        controller.new PasswordSetListener(setDialog).actionPerformed(null);
        assertTrue(model.isAdminMode());

        model.setAdminMode(false);
        QueryPasswordDialog queryDialog = new QueryPasswordDialog(null);
        type(queryDialog, "passwordField", "wrong");
        // A wrong password leaves admin mode off, and the right one turns it on.
        controller.new PasswordEntryListener(queryDialog).actionPerformed(null);
        assertFalse(model.isAdminMode());
        type(queryDialog, "passwordField", "secret");
        controller.new PasswordEntryListener(queryDialog).actionPerformed(null);
        assertTrue(model.isAdminMode());

        SetNewPasswordDialog changeDialog = new SetNewPasswordDialog(null);
        type(changeDialog, "passwordField1", "changed");
        type(changeDialog, "passwordField2", "changed");
        // With a password already set, the same listener replaces it. The reload shows the new
        // hash was saved and the old password no longer matches.
        controller.new PasswordSetListener(changeDialog).actionPerformed(null);
        String stored = ConfigurationStorageTest.load(dir).getAdminPassword();
        assertTrue(HashUtility.isStringSameAsHash("changed", stored));
        assertFalse(HashUtility.isStringSameAsHash("secret", stored));
    }

    @Test
    void addsRefusesAndRemovesTabs() throws Exception {
        EasyGoData model = ConfigurationStorageTest.load(dir);
        AddTabController controller = new AddTabController(model, null);
        AddTabDialog dialog = new AddTabDialog(null);

        type(dialog, "tabNameTextField", "");
        // Neither an empty name nor the existing name TabOne adds a tab.
        controller.new CompletionListener(dialog).actionPerformed(null);
        type(dialog, "tabNameTextField", "TabOne");
        controller.new CompletionListener(dialog).actionPerformed(null);
        assertEquals(Set.of("TabOne"), model.get1ClickConfigs().keySet());

        type(dialog, "tabNameTextField", "Vaccines");
        controller.new CompletionListener(dialog).actionPerformed(null);
        // removeTab is saved as well, so the reload shows only Vaccines.
        model.removeTab("TabOne");
        assertEquals(Set.of("Vaccines"), ConfigurationStorageTest.load(dir).get1ClickConfigs().keySet());
    }

    @Test
    void viewOffersPlusTabAgainAfterEveryTabWasRemoved() throws Exception {
        EasyGoData model = ConfigurationStorageTest.load(dir);
        // The array lets the lambda on the event thread hand back the view. Swing objects are
        // built and changed there through invokeAndWait.
        ConfigurationView[] view = new ConfigurationView[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = new ConfigurationView();
            new ConfigurationController(model, view[0], view[0]);
        });
        ConfigurationTabsComponent tabs = view[0].getConfigurationTabs();
        ScheduledExecutorService dialogFiller = Executors.newSingleThreadScheduledExecutor();
        try {
            SwingUtilities.invokeAndWait(() -> model.setAdminMode(true));
            // The first button in tab 0's header removes the only tab. Leaving and re-entering
            // admin mode rebuilds the tabs, which then hold only the untitled "+" tab.
            SwingUtilities.invokeAndWait(() -> find((Container) tabs.getTabComponentAt(0), JButton.class).doClick());
            assertTrue(model.get1ClickConfigs().isEmpty());
            SwingUtilities.invokeAndWait(() -> model.setAdminMode(false));
            SwingUtilities.invokeAndWait(() -> model.setAdminMode(true));
            assertEquals(1, tabs.getTabCount());

            // the "+" opens the add-tab dialog; a user names the tab and confirms
            dialogFiller.scheduleWithFixedDelay(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof AddTabDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            find((Container) window, JTextComponent.class).setText("Vaccines");
                            ((JButton) fieldUnchecked(window, "okButton")).doClick();
                        });
                    }
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
            // The click has to return only after the new tab exists, because the next assert reads
            // it straight away.
            SwingUtilities.invokeAndWait(() -> find((AddTabComponent) tabs.getTabComponentAt(0), JButton.class).doClick());
            // The new tab takes index 0, and the untitled "+" tab stays last.
            assertEquals("Vaccines", tabs.getTitleAt(0));
            assertEquals("", tabs.getTitleAt(1));
        } finally {
            // The finally block stops the polling and disposes the view on the event thread even
            // when an assert fails.
            dialogFiller.shutdownNow();
            SwingUtilities.invokeAndWait(view[0]::dispose);
        }
    }

    /**
     * Wraps field's checked exception so it can be called inside a Runnable.
     */
    private static Object fieldUnchecked(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void configuresAndRemovesButton() throws Exception {
        EasyGoData model = ConfigurationStorageTest.load(dir);
        File configFile = Files.writeString(dir.resolve("Vaccine.qrcfg"), "[Param2]\r\nUserString1=\r\n").toFile();
        ButtonConfigurationDialog dialog = new ButtonConfigurationDialog(model, null);
        // Opens the dialog for button 3 of TabOne.
        dialog.setConfigurationUI(model.getButtonConfig("TabOne", 3), 3, "TabOne");
        JTextComponent name = (JTextComponent) field(dialog, "nameField");

        // the name is held to 80 characters while typing
        name.setText("n".repeat(81));
        // setText replaces the whole text, and 0 − 0 + 81 > 80, so the filter drops it and the
        // field stays empty. At 80 characters one more insert is dropped too.
        assertEquals("", name.getText());
        name.setText("n".repeat(80));
        name.getDocument().insertString(80, "x", null);
        assertEquals(80, name.getText().length());

        name.setText("Vaccine");
        // A config path that does not exist leaves the button unconfigured.
        type(dialog, "configFileField", dir.resolve("missing.qrcfg").toString());
        ((AbstractButton) field(dialog, "okButton")).doClick();
        assertFalse(model.getButtonConfig("TabOne", 3).isConfigurationSpecified());

        type(dialog, "configFileField", configFile.getAbsolutePath());
        ((AbstractButton) field(dialog, "okButton")).doClick();
        ButtonConfiguration stored = ConfigurationStorageTest.load(dir).getButtonConfig("TabOne", 3);
        assertEquals("Vaccine", stored.getConfigName());
        // The saved file is the absolute path of the written config.
        assertEquals(configFile.getAbsoluteFile(), stored.getConfigFile());

        ((AbstractButton) field(dialog, "removeButton")).doClick();
        // Remove clears that button's config file in the saved settings.
        assertNull(ConfigurationStorageTest.load(dir).getButtonConfig("TabOne", 3).getConfigFile());
    }

    @Test
    void savesGlobalSettings() throws Exception {
        EasyGoData model = ConfigurationStorageTest.load(dir);
        SettingController controller = new SettingController(model, null);
        SettingDialog dialog = new SettingDialog(null);
        // Fills the dialog from the model; a fresh folder has user strings off.
        controller.loadConfiguration(dialog);
        assertFalse(dialog.hasUserstrings());

        dialog.setReportTarget(dir.resolve("backup").toString());
        dialog.setUserstrings(true);
        // Completing the dialog saves the report folder and the user-string switch.
        controller.new CompletionListener(dialog).actionPerformed(null);

        EasyGoData reloaded = ConfigurationStorageTest.load(dir);
        assertEquals(dir.resolve("backup").toFile(), reloaded.getFileSystemData().getReportsTargetDirectory());
        assertTrue(reloaded.isChangeUserConfiguration());
    }

    @Test
    void linkClickWithoutBrowserIsHandled() throws Exception {
        JLinkLabel link = new JLinkLabel("info", "https://example.org/info");
        // The event goes through the label's mouse listener on the event thread. Where the desktop
        // cannot browse, the listener only logs a warning, and the label keeps its text.
        SwingUtilities.invokeAndWait(() -> link.dispatchEvent(
                new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        assertTrue(link.getText().contains("info"));
    }
}
