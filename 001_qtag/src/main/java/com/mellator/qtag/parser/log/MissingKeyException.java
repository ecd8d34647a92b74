package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.ILogFileKey;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This exception is thrown whenever a key value pair/ key tuple can not be read from a specific qTag Log-File. 
 * It is also possible to pass several missing keys at once using a Set<ILogFileKey>
 */

public class MissingKeyException extends Exception {

  private static final long serialVersionUID = 5746854037252503069L;

  
  private Set<ILogFileKey> missingKeys;
  
  /**
   * The given set is stored as passed, not copied.
   */
  public MissingKeyException(Set<ILogFileKey> missingKeys) {
    super(createMessageString(missingKeys));
    this.missingKeys = missingKeys;
  }
  
  public MissingKeyException(ILogFileKey missingKey) {
    super(createMessageString(missingKey));
    Set<ILogFileKey> missingKeys = new HashSet<ILogFileKey>(1);
    missingKeys.add(missingKey);
    this.missingKeys = missingKeys; 
  }
  
  
  @NotNull
  private static String createMessageString(@NotNull ILogFileKey missingKey) {
    return "Missing Key: " + missingKey.toString();
  }
  
  
  @NotNull
  private static String createMessageString(@NotNull Set<ILogFileKey> missingKeys) {
    // Each key goes on its own line below the heading.
    final String NEW_LINE = System.getProperty("line.separator");
    StringBuilder stringBuilder = new StringBuilder("Missing Keys:");
    stringBuilder.append(NEW_LINE);
    for (ILogFileKey key : missingKeys) {
      stringBuilder.append(key)
                .append(NEW_LINE);
    }
    return stringBuilder.toString();
  }
  
  
  public Set<ILogFileKey> getMissingKeys() {
    return missingKeys;
  }
  
}
