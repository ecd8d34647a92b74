package com.mellator.qtag.easygo.model;

import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Backing store for {@link Preferences} which writes into a {@link Properties}
 * by key-casting.
 */
public class PropertiesPreferences extends AbstractPreferences {

  /**
   * Nesting in keys: "oneclick.0.tabName" becomes node oneclick, child 0, key tabName.
   */
  private static final String SEP = ".";
  private static final String SEP_REGEX = "\\" + SEP;

  private final Properties properties;
  private final BackingStore store;
  private final Map<String, Property> values;
  private final Map<String, PropertiesPreferences> children;
  protected final String root;

  /**
   * Hide the default constructor.
   * 
   * Parse the properties into a map structure for easier handling.
   * 
   * @param properties to be parsed
   */
  PropertiesPreferences(Properties properties, BackingStore store) {
    this(null, "", properties, store);
    init();
  }

  /**
   * Split the keys into its parts and build up the config map structure.
   */
  private void init() {
    for (Object rawKey : properties.keySet()) {
      String key = (String) rawKey;
      // Key and node names containing "." are split into extra levels, so such names cannot
      // round-trip.
      String[] parts = key.split(SEP_REGEX);
      Preferences node = this;
      for (int i = 0; i < parts.length; i++) {
        String part = parts[i];
        if (i + 1 == parts.length) {
          // the last part is the key inside the deepest node
          node.put(part, (String) properties.get(key));
        } else {
          node = node.node(part);
        }
      }
    }
  }

  PropertiesPreferences(PropertiesPreferences parent, String name, Properties properties, BackingStore store) {
    super(parent, name);
    this.properties = Preconditions.checkNotNull(properties);
    this.store = Preconditions.checkNotNull(store);
    this.values = new HashMap<String, Property>();
    this.children = new HashMap<String, PropertiesPreferences>();
    // The root is "", and a child of "oneclick" named "0" gets the path "oneclick.0".
    this.root = join(parent == null ? null : parent.root, name);
  }

  static String join(String root, String path) {
    if ((root == null || root.isEmpty()) && (path == null || path.isEmpty())) {
      return "";
    } else if (root == null || root.isEmpty()) {
      return path;
    } else if (path == null || path.isEmpty()) {
      return root;
    } else {
      return root + SEP + path;
    }
  }

  @Override
  protected void putSpi(String key, String value) {
    Property p = values.get(key);
    if (p == null) {
      p = new Property(join(root, key), value);
      values.put(key, p);
    }
    // even rebind the value in this collection since it might be return
    // somewhere else
    p.value(value);

    // set the properties with the same key value to mimic the same state
    properties.put(p.key, p.value());
  }

  @Override
  protected String getSpi(String key) {
    Property p = values.get(key);
    return p != null ? p.value() : null;
  }

  @Override
  protected void removeSpi(String key) {
    Property p = values.remove(key);
    if (p != null) {
      properties.remove(p.key);
    }
  }

  @Override
  protected void removeNodeSpi() throws BackingStoreException {
    // AbstractPreferences removes children before calling this, and each removed child leaves
    // its parent's map, so only this node's own keys remain to clear.
    assert children.isEmpty();
    for (Property p : values.values()) {
      properties.remove(p.key);
    }
    values.clear();
    ((PropertiesPreferences) parent()).children.remove(name());
  }

  @Override
  protected String[] keysSpi() throws BackingStoreException {
    return convert(values.keySet().toArray());
  }

  @Override
  protected String[] childrenNamesSpi() throws BackingStoreException {
    return convert(children.keySet().toArray());
  }

  /*
   * apparently the easiest way to convert an Object[] into a String[]
   */
  private static String[] convert(Object[] in) {
    return Arrays.copyOf(in, in.length, String[].class);
  }

  @Override
  protected AbstractPreferences childSpi(String name) {
    PropertiesPreferences child = children.get(name);
    // A removed child is replaced by a new empty node, so node() after removeNode never returns a
    // dead node.
    if (child == null || child.isRemoved()) {
      child = new PropertiesPreferences(this, name, properties, store);
      children.put(name, child);
    }
    return child;
  }

  @Override
  protected void syncSpi() throws BackingStoreException {
  }

  @Override
  public void sync() throws BackingStoreException {
    // no internal buffer, but we cannot read the properties back from the file
    throw new BackingStoreException("Sync not supported");
  }

  @Override
  protected void flushSpi() throws BackingStoreException {
    // nothing to be done here, flush is handled by the store
  }

  @Override
  public void flush() throws BackingStoreException {
    // Any flush writes the whole shared Properties, whichever node it was called on.
    store.save(properties);
  }

  /**
   * Property helper class binding the full key in the {@link Properties} to
   * the value stored in the node.
   */
  static class Property {

    public final String key;
    private String value;

    public Property(String key, String value) {
      this.key = Preconditions.checkNotNull(key);
      this.value = value;
    }

    public String value() {
      return value;
    }

    public void value(String val) {
      this.value = val;
    }
  }

  /**
   * Backing store for the properties file.
   */
  static class BackingStore {
    final HashedFile file;

    /**
     * Use a {@link HashedFile} as backing store for the properties.
     * 
     * @param file backing store
     */
    BackingStore(HashedFile file) {
      this.file = Preconditions.checkNotNull(file);
    }

    /**
     * Write the {@link PropertiesPreferences#properties} into file.
     * 
     * @param properties are the properties to be written to a stream
     * @throws BackingStoreException when there is an {@link IOException}
     */
    public void save(Properties properties) throws BackingStoreException {
      try {
        writeProperties(properties);
      } catch (IOException e) {
        throw new BackingStoreException(e);
      }
    }

    private void writeProperties(Properties properties) throws IOException {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      properties.store(bout, null);
      file.write(bout.toByteArray());
    }
  }

  /**
   * Factory methods to get the preferences from a properties file.
   * 
   * @param file to read from and write to
   * @return prepared {@link Preferences}
   * @throws BackingStoreException when the configuration file cannot be read.
   */
  public static PropertiesPreferences from(HashedFile file) throws BackingStoreException {
    final Properties properties = new Properties();
    try {
      if (file.exists()) {
        // A missing file starts with empty preferences; a file whose hash fails throws instead.
        properties.load(file.read());
      }
      return new PropertiesPreferences(properties, new BackingStore(file));
    } catch (IOException e) {
      throw new BackingStoreException(e);
    }
  }

}
