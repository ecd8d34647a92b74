/*
 * Each constant stores the names it goes by in the parsed data. "Cert.Vers" matches the dotted
 * full key that LogFileReader builds for key "Vers" inside group "Cert".
 */
package com.mellator.qtag.parser.log.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Definition of all possible keys that can appear in the Header section of the qTag log-files.
 */

public enum LogFileKey implements ILogFileKey {
  
  DEVICE("Device"),
  FILE_VERSION("Vers"),
  FIRMWARE_VERSION("Fw Vers"),
  SERIAL("Conf.Serial"),
  CERTIFICATE_VERSION("Cert.Vers"),
  CERTIFICATE_LOT("Cert.Lot"),
  CERTIFICATE_ISSUER("Cert.Issuer"),
  CERTIFICATE_OWNER("Cert.Owner"),
  CERTIFICATE_VALID_FROM("Cert.Valid from"),
  CERTIFICATE_PUBLICKEY("Cert.Public Key"),
  CERTIFICATE_SIGNATURE("Sig Cert");
  
  
  private ArrayList<String> keyNames;
  
  
  private LogFileKey(String... keys) {
    keyNames = new ArrayList<>(keys.length);
    Collections.addAll(keyNames, keys);
  }
  
  /**
   * Java picks this overload over the varargs one for a single argument, so every constant here
   * uses it.
   */
  private LogFileKey(String keyName) {
    keyNames = new ArrayList<>(1);
    keyNames.add(keyName);
  }
  
  
  @Override
  public ArrayList<String> getKeyNames() {
    return keyNames;
  }
  
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(); 
    for (String e : keyNames) {
      stringBuilder.append(e).append(",");
    }
    // Removes the trailing comma, so DEVICE prints "Device"; this relies on at least one name, and
    // each constant has exactly one.
    stringBuilder.deleteCharAt(stringBuilder.length()-1);
    return stringBuilder.toString();
  }
  
  
}
