/*
 * Persists the application's settings in a Preferences tree and rebuilds the EasyGoData model from
 * it. Construction first checks the stored format version, wiping the tree when the version is
 * absent or unsupported, and then makes sure at least one tab of one-click buttons exists. Buttons
 * live under oneclick/<tabIndex>/<buttonIndex>, and each tab node also holds its name. loadModel
 * attaches a ModelObserver that writes each notified change back and flushes it.
 */
package com.mellator.qtag.easygo.model;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mellator.qtag.easygo.model.data.ButtonConfiguration;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.model.data.Notification;
import com.mellator.qtag.easygo.ui.util.UIHelper;

import java.io.File;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigurationStorage {
  private static final String KEY_REPORTS_DIR = "reportsdir";
  private static final String KEY_CONFIG_NAME = "name";
  private static final String KEY_CONFIG_FILE = "file";
  private static final String KEY_CONFIG_COLOR = "color";
  private static final String KEY_ADMIN_PASSWORD = "adminpassword";
  private static final String KEY_STORAGE_VERSION = "storageVersion";
  private static final String KEY_CHANGE_USER_CONFIGURATION = "changeuserconfig";
  private static final String DEFAULT_TAB_NAME = "TabOne";
  private static final String NODE_ONECLICK = "oneclick";
  private static final String TAB_NAME = "tabName";
  /**
   * Any stored version outside this set, including V2_0 and an absent version, causes the whole
   * store to be reset on construction.
   */
  private static final EnumSet<StorageVersion> SUPPORTED_STORAGE_VERSIONS = EnumSet.of(StorageVersion.V1_0,
      StorageVersion.V3_0);

  private Preferences store;

  /**
   * Fallbacks used by loadValue when a key is absent; keys not listed here fall back to the empty
   * string.
   */
  private Map<String, String> defaultValues = new HashMap<String, String>();

  public ConfigurationStorage(Preferences preferencesStore) throws BackingStoreException {
    store = preferencesStore;
    // Runs first because it may wipe the store before any tab is loaded or created.
    checkStorageFileVersion();

    // default reports directory is the startup folder of the application
    defaultValues.put(KEY_REPORTS_DIR, System.getProperty("user.dir"));
    defaultValues.put(KEY_CONFIG_COLOR, new ButtonConfiguration().getColorAsString());

    // ensure there is at least one tab
    LinkedHashMap<String, ButtonConfiguration[]> oneClickConfigurations = loadButtonConfigurations();
    // Happens on first start or after a version reset removed the oneclick node. The default tab
    // gets MAX_NR_OF_ONECLICK_BUTTONS fresh buttons and is written and flushed at once.
    if (oneClickConfigurations.isEmpty()) {
      ButtonConfiguration[] newConfigurationMatrix = new ButtonConfiguration[EasyGoData.MAX_NR_OF_ONECLICK_BUTTONS];
      for (int j = 0; j < newConfigurationMatrix.length; j++) {
        newConfigurationMatrix[j] = new ButtonConfiguration();
      }
      oneClickConfigurations.put(DEFAULT_TAB_NAME, newConfigurationMatrix);
      saveButtonConfigurations(oneClickConfigurations);
    }
  }

  public LinkedHashMap<String, ButtonConfiguration[]> loadButtonConfigurations() throws BackingStoreException {
    LinkedHashMap<String, ButtonConfiguration[]> allTabsConfigurations = Maps.newLinkedHashMap();

    // Children come back in the store's order, e.g. "10" before "2", so they are sorted by their
    // numeric tab index.
    List<String> tabIndexes = Lists.newArrayList(store.node(NODE_ONECLICK).childrenNames());
    // Child names must parse as integers, which holds for the names saveButtonConfigurations
    // writes; any other name makes parseInt throw NumberFormatException.
    tabIndexes.sort(Comparator.comparingInt(Integer::parseInt));
    for (String tabIndex : tabIndexes) {
      Preferences all1ClickPrefs = store.node(NODE_ONECLICK).node(tabIndex);
      // A tab node without a name loads under the empty string. Because the result is keyed by
      // name, a later tab with the same name replaces an earlier one.
      String tabName = all1ClickPrefs.get(TAB_NAME, "");
      // Each tab always yields MAX_NR_OF_ONECLICK_BUTTONS buttons; a missing button node is
      // created by node() and loads with default values.
      ButtonConfiguration[] singleTabConfigurations = new ButtonConfiguration[EasyGoData.MAX_NR_OF_ONECLICK_BUTTONS];
      for (int j = 0; j < singleTabConfigurations.length; j++) {
        Preferences preferences = all1ClickPrefs.node(Integer.toString(j));
        ButtonConfiguration singleButtonConfig = loadButtonConfigFromPreference(preferences);
        singleTabConfigurations[j] = singleButtonConfig;
      }
      allTabsConfigurations.put(tabName, singleTabConfigurations);
    }
    return allTabsConfigurations;
  }

  public void saveButtonConfigurations(LinkedHashMap<String, ButtonConfiguration[]> buttonConfigurations)
      throws BackingStoreException {
    // Indexes are renumbered from 0 in the map's insertion order, so that order becomes the
    // numeric order loadButtonConfigurations sorts by; for example, tabs A, B, C get nodes 0, 1,
    // 2.
    int tabIndex = 0;
    // first delete the whole node and then create a new one
    store.node(NODE_ONECLICK).removeNode();

    // Rewriting from scratch drops tabs that are no longer in the map, along with stale indexes
    // left by renamed or reordered tabs.
    Preferences all1ClickPrefs = store.node(NODE_ONECLICK);
    for (String tabName : buttonConfigurations.keySet()) {
      ButtonConfiguration[] tabConfiguration = buttonConfigurations.get(tabName);
      Preferences tabPreferences = all1ClickPrefs.node(Integer.toString(tabIndex));
      tabPreferences.put(TAB_NAME, tabName);

      for (int j = 0; j < tabConfiguration.length; j++) {
        Preferences configurationPreferences = tabPreferences.node(Integer.toString(j));
        saveConfigurationToPreference(configurationPreferences, tabConfiguration[j]);
      }
      tabIndex++;
    }
    store.flush();
  }

  public void saveButtonConfiguration(String tabName, int nr, ButtonConfiguration config)
      throws BackingStoreException {
    // Scans every tab node and compares names; if several tabs share the name, the last one
    // returned by childrenNames wins.
    String tabIndex = "";
    // find the tab index of the tab name
    Preferences all1ClickPrefs = store.node(NODE_ONECLICK);
    for (String tabIndexIterator : all1ClickPrefs.childrenNames()) {
      if (all1ClickPrefs.node(tabIndexIterator).get(TAB_NAME, "").equals(tabName)) {
        tabIndex = tabIndexIterator;
      }
    }
    Preferences prefs = all1ClickPrefs.node(tabIndex);
    // Only this one button node is rewritten before the flush; other buttons and tabs stay
    // untouched.
    saveConfigurationToPreference(prefs.node(Integer.toString(nr)), config);
    store.flush();
  }

  public String loadAdminPassword() {
    return loadValue(store, KEY_ADMIN_PASSWORD);
  }

  public void saveAdminPassword(String passwordHash) throws BackingStoreException {
    saveValue(store, KEY_ADMIN_PASSWORD, passwordHash);
    store.flush();
  }

  public boolean hasNoAdminPassword() {
    return Strings.isNullOrEmpty(loadAdminPassword());
  }
  
  public void saveFileSystemData(FileSystemData fileSystemData) throws BackingStoreException {
    saveValue(store, KEY_REPORTS_DIR, fileSystemData.getReportsTargetDirectory().getAbsolutePath());
    store.flush();
  }
  
  public FileSystemData loadFileSystemData() {
    FileSystemData fileSystemData = new FileSystemData();
    // Without a stored value, this is the working directory the application was started from.
    fileSystemData.setReportsTargetDirectory(new File(loadValue(store, KEY_REPORTS_DIR)));
    return fileSystemData;
  }
  
  public boolean loadChangeUserConfiguration() {
    // An absent key yields the empty default, which parseBoolean reads as false.
    return Boolean.parseBoolean(loadValue(store, KEY_CHANGE_USER_CONFIGURATION));
  }
  
  public void saveChangeUserConfiguration(boolean canChangeUserConfiguration) throws BackingStoreException {
    saveValue(store, KEY_CHANGE_USER_CONFIGURATION, Boolean.toString(canChangeUserConfiguration));
    store.flush();
  }

  /**
   * Falls back to getDefaultValue: for example, a missing color key returns the default
   * ButtonConfiguration color, and a missing file key returns the empty string.
   */
  protected String loadValue(Preferences store, String key) {    
    return store.get(key, getDefaultValue(key));
  }
  
  protected int loadIntegerValue(Preferences store, String key) {    
    // An absent key reads as NOT_SPECIFIED's ordinal, 0, so an unversioned store counts as
    // unsupported.
    return store.getInt(key, StorageVersion.NOT_SPECIFIED.ordinal());
  }
  
  protected void saveValue(Preferences store, String key, String value) {
    store.put(key, value);
  }
  
  protected void saveValue(Preferences store, String key, int value) {
    store.putInt(key, value);
  }

  protected String getDefaultValue(String key) {
    String defaultValue = defaultValues.get(key);
    if (defaultValue == null) {
      defaultValue = "";
    }
    return defaultValue;
  }

  private ButtonConfiguration loadButtonConfigFromPreference(Preferences prefs) throws BackingStoreException {
    // Each field is read with its own default, so a button node with no keys loads as an empty,
    // default-colored button.
    ButtonConfiguration config = new ButtonConfiguration();
    config.setConfigFile(loadValue(prefs, KEY_CONFIG_FILE));
    config.setConfigName(loadValue(prefs, KEY_CONFIG_NAME));
    config.setColor(loadValue(prefs, KEY_CONFIG_COLOR));
    return config;
  }

  private void saveConfigurationToPreference(Preferences prefs, ButtonConfiguration config) {
    saveValue(prefs, KEY_CONFIG_NAME, config.getConfigName());
    saveValue(prefs, KEY_CONFIG_FILE, config.getConfigFileAsString());
    saveValue(prefs, KEY_CONFIG_COLOR, config.getColorAsString());
  }

  public StorageVersion loadStorageVersion() {
    int ordinal = loadIntegerValue(store, KEY_STORAGE_VERSION);
    // Ordinals past the last constant, 4 or more, map to NOT_SPECIFIED and so trigger a reset.
    if ( ordinal < StorageVersion.values().length ) {
      return StorageVersion.values()[ordinal];
    }
    return StorageVersion.NOT_SPECIFIED;
  }
  
  public void saveStorageVersion(StorageVersion version) throws BackingStoreException {
    // Stored as the enum ordinal, so reordering the StorageVersion constants would change what
    // existing stores mean.
    saveValue(store, KEY_STORAGE_VERSION, version.ordinal());
    store.flush();
  }
  
  private void checkStorageFileVersion() throws BackingStoreException {
    StorageVersion actualStorageVersion = loadStorageVersion();
    // For example, a stored 2 (V2_0) or no value (0) is unsupported. This node's own keys and the
    // whole oneclick subtree are then removed, and V3_0 is written and flushed.
    if ( !SUPPORTED_STORAGE_VERSIONS.contains(actualStorageVersion) ) {
      store.clear();
      store.node(NODE_ONECLICK).removeNode();
      saveStorageVersion(StorageVersion.V3_0);
    }
  }
  
  public EasyGoData loadModel() throws BackingStoreException {
    // The observer is attached only once the model is built; from then on, each notified change is
    // persisted.
    EasyGoData model = new EasyGoData(loadAdminPassword(), loadChangeUserConfiguration(), loadButtonConfigurations(), loadFileSystemData());
    registerForChanges(model, this);
    return model;
  }
  
  void registerForChanges(EasyGoData model, ConfigurationStorage store) {
    model.addObserver(new ModelObserver(store));
  }
  
  static class ModelObserver implements Observer {
    private final Log log = LogFactory.getLog(ModelObserver.class);
    private final ConfigurationStorage store;
    
    public ModelObserver(ConfigurationStorage store) {
      this.store = store;
    }
    
    @Override
    public void update(Observable model, Object notification) {
      try {
        // The observable must be an EasyGoData and the argument a Notification; anything else
        // fails the casts with ClassCastException.
        updateModel((EasyGoData) model, (Notification) notification);
      } catch (BackingStoreException ex) {
        // A failed write is logged and shown to the user, and then the process ends with status 1
        // rather than continuing with unsaved changes.
        log.error("Cannot persist changed data", ex);
        UIHelper.showWarningMessage("preferences.persist.fail", "title.preferences.persist", "details.preferences.persist",  ex.getMessage());
        System.exit(1);
      }
    }
    
    private void updateModel(EasyGoData model, Notification notification) throws BackingStoreException {
      switch (notification.getType()) {
      case PASSWORD:
        store.saveAdminPassword(model.getAdminPassword());
        break;
      case FILESYSTEM:
        store.saveFileSystemData(model.getFileSystemData());
        break;
      case USERCONFIGURATION:
        store.saveChangeUserConfiguration(model.isChangeUserConfiguration());
        break;
      // Setting or removing a button rewrites only that button's node, reading its current config
      // from the model.
      case SET_BUTTON:
      case REMOVE_BUTTON:
          ButtonConfiguration config = model.getButtonConfig(notification.getTabName(), notification.getButtonIndex());
          store.saveButtonConfiguration(notification.getTabName(), notification.getButtonIndex(), config);
          break;
      // SET_TAG and REMOVE_TAG rewrite the whole oneclick tree from the model's full configuration
      // map, renumbering every tab.
      case SET_TAG:
      case REMOVE_TAG:
          LinkedHashMap<String, ButtonConfiguration[]> configs = model.get1ClickConfigs();
          store.saveButtonConfigurations(configs);
          break;
      default:
          break;        
      }
    }
  }
  
}
