/*
 * Holds the shared model state: admin mode and password, the user-configuration flag, the tabs of
 * one-click buttons and the file system data. Each tab name maps to an array of ten button slots,
 * which addNewTab and removeButtonConfig fill with blank ButtonConfiguration objects rather than
 * null. Every setter except set1ClickConfig(map) and setConfigFile calls setChanged before
 * notifyObservers, because Observable sends nothing unless the changed flag is set. The
 * Notification it passes names the kind of change and, for tab or button changes, the tab and
 * slot. Observers run synchronously on the caller's thread.
 */
package com.mellator.qtag.easygo.model.data;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.mellator.qtag.easygo.model.HashedFile;

import java.util.LinkedHashMap;
import java.util.Observable;

/**
 * Central datamodel object for implementing the MVC Pattern. Instance of this class is shared by
 * the controller instances and the GUI components which need to react to data model changes.
 */
public class EasyGoData extends Observable {

    public static final int MAX_NR_OF_ONECLICK_BUTTONS = 10;

    private boolean adminMode = false;
    private String adminPassword;
    private boolean changeUserConfiguration;
    /**
     * A LinkedHashMap keeps tabs in the order they were added, which is the order iteration
     * returns them.
     */
    private LinkedHashMap<String, ButtonConfiguration[]> oneClickConfigs = new LinkedHashMap<>();
    private FileSystemData fileSystemData;
    private HashedFile configFile;

    public EasyGoData(String adminPassword, boolean changeUserConfiguration, LinkedHashMap<String, ButtonConfiguration[]> oneClickConfigs,
            FileSystemData fileSystemData) {
        this.adminPassword = adminPassword;
        this.changeUserConfiguration = changeUserConfiguration;
        // The map is stored by reference, so the caller and the model share the same tabs and
        // arrays.
        this.oneClickConfigs = oneClickConfigs;
        this.fileSystemData = fileSystemData;
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.MODE));
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.PASSWORD));
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setFileSystemData(FileSystemData fileSystemData) {
        this.fileSystemData = fileSystemData;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.FILESYSTEM));
    }

    public FileSystemData getFileSystemData() {
        return fileSystemData;
    }

    public void setChangeUserConfiguration(boolean changeUserConfiguration) {
        this.changeUserConfiguration = changeUserConfiguration;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.USERCONFIGURATION));
    }

    public boolean isChangeUserConfiguration() {
        return changeUserConfiguration;
    }

    public LinkedHashMap<String, ButtonConfiguration[]> get1ClickConfigs() {
        return oneClickConfigs;
    }

    /**
     * Replaces every tab at once without notifying, so observers must refresh on their own after
     * this call.
     */
    public void set1ClickConfig(LinkedHashMap<String, ButtonConfiguration[]> oneClickConfigs) {
        this.oneClickConfigs = oneClickConfigs;
    }

    public void set1ClickConfig(String tab, int pos, ButtonConfiguration config) {
        checkArgument(!Strings.isNullOrEmpty(tab));
        // Valid slots are 0 to 9: pos 10 or -1 throws IllegalArgumentException.
        checkArgument(pos >= 0 && pos < MAX_NR_OF_ONECLICK_BUTTONS, String.format("Position must betwen 0 and 9, is %s", pos));
        // Checking the tab first turns an unknown tab into IllegalArgumentException rather than a
        // NullPointerException from indexing get(tab).
        checkArgument(oneClickConfigs.containsKey(tab), "Tab must exist");

        // The given object is stored as is; a null config is accepted and getButtonConfig would
        // then return null for that slot.
        oneClickConfigs.get(tab)[pos] = config;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.SET_BUTTON, tab, pos));

    }

    public ButtonConfiguration getButtonConfig(String tab, int pos) {
        checkArgument(!Strings.isNullOrEmpty(tab));
        checkArgument(pos >= 0 && pos < MAX_NR_OF_ONECLICK_BUTTONS);
        // There is no check that the tab exists, so an unknown tab throws NullPointerException
        // when the null array is indexed.
        return oneClickConfigs.get(tab)[pos];
    }

    public void removeButtonConfig(String tab, int pos) {
        checkArgument(!Strings.isNullOrEmpty(tab));
        checkArgument(pos >= 0 && pos < MAX_NR_OF_ONECLICK_BUTTONS);
        checkArgument(oneClickConfigs.containsKey(tab), "Tab must exist");

        // The slot gets a fresh blank config (white, no file, empty name) instead of null, so code
        // reading any slot can call methods on it.
        ButtonConfiguration emptyConfig = new ButtonConfiguration();
        oneClickConfigs.get(tab)[pos] = emptyConfig;
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.REMOVE_BUTTON, tab, pos));
    }

    public boolean addNewTab(String tab) {
        checkArgument(!Strings.isNullOrEmpty(tab));

        // A duplicate name returns false and leaves the existing buttons untouched, with no
        // notification.
        if (oneClickConfigs.containsKey(tab)) {
            return false;
        }
        oneClickConfigs.put(tab, generateNewConfigurationMatrix());
        this.setChanged();
        this.notifyObservers(new Notification(Notification.ChangeType.SET_TAG, tab));
        return true;
    }

    /**
     * Each of the ten slots gets its own instance, so editing one button never changes another.
     */
    private ButtonConfiguration[] generateNewConfigurationMatrix() {
        ButtonConfiguration[] newConfigurationMatrix = new ButtonConfiguration[MAX_NR_OF_ONECLICK_BUTTONS];
        for (int i = 0; i < MAX_NR_OF_ONECLICK_BUTTONS; i++) {
            newConfigurationMatrix[i] = new ButtonConfiguration();
        }
        return newConfigurationMatrix;
    }

    public void removeTab(String tab) {
        checkArgument(!Strings.isNullOrEmpty(tab));

        // Removing an unknown tab does nothing and sends no notification.
        if (oneClickConfigs.containsKey(tab)) {
            oneClickConfigs.remove(tab);
            this.setChanged();
            this.notifyObservers(new Notification(Notification.ChangeType.REMOVE_TAG, tab));
        }
    }

    public void setConfigFile(HashedFile val) {
        this.configFile = val;
    }

    public boolean canWriteConfig() {
        // False when no config file has been set; otherwise whatever the HashedFile reports.
        return null != configFile ? configFile.canWrite() : false;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("Admin Mode: ", adminMode).add("Can change UserString: ", changeUserConfiguration)
                .add("Filesystem Data: ", fileSystemData).add("One Click Configurations: ", oneClickConfigs).toString();
    }

}
