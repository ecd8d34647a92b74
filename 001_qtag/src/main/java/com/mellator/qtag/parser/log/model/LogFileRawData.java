/*
 * Accumulates parser output. It holds values per dotted key, tab-separated rows per group name,
 * section names in the order met, and an error flag. Getters return the live collections.
 */
package com.mellator.qtag.parser.log.model;

import java.util.ArrayList;
import java.util.HashMap;

public class LogFileRawData {
  private HashMap<String, ArrayList<String>> keyValueData;
  private HashMap<String, ArrayList<String[]>> tabSeparatedData;
  private ArrayList<String> sectionNames;
  private boolean containsErrors;

  
  public LogFileRawData() {
    // These numbers are only initial capacities; the collections grow as needed.
    keyValueData = new HashMap<>(200);
    tabSeparatedData = new HashMap<>(100);
    sectionNames = new ArrayList<>(20);
    containsErrors = false;
  }
  
  
  public HashMap<String, ArrayList<String>> getKeyValueData() {
    return keyValueData;
  }
  
  
  public HashMap<String, ArrayList<String[]>> getTabSeparatedData() {
    return tabSeparatedData;
  }
  
  
  public ArrayList<String> getSectionNames() {
    return sectionNames;
  }
  
  public boolean containsErrors() {
    return containsErrors;
  }
  
  public void setContainsErrors(boolean errorOccurred) {
    this.containsErrors = errorOccurred;
  }
  
  
  /**
   * Repeated keys keep every value in arrival order, so two Conf.Serial entries yield a
   * two-element list; null values are stored too.
   */
  public void addKeyValuePair(String fullKeyName, String value) {
    if (keyValueData.containsKey(fullKeyName)) {
      keyValueData.get(fullKeyName).add(value);
    } else {
      ArrayList<String> arrayList = new ArrayList<>(1);
      arrayList.add(value);
      keyValueData.put(fullKeyName, arrayList);
    }
  }
  
  
  /**
   * Each call appends one row, creating the list on first use of the name.
   */
  public void addTabSeparatedValue(String keyName, String[] values) {
    if (!tabSeparatedData.containsKey(keyName)) {
      tabSeparatedData.put(keyName, new ArrayList<String[]>());
    }
    tabSeparatedData.get(keyName).add(values);
  }
  
  
  public void addSectionName(String groupName) {
    sectionNames.add(groupName);
  }
  
}
