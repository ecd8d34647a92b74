/*
 * Device types, each with a display name that toString returns and that lookup matches against.
 */
package com.mellator.qtag.parser.log.model;

public enum QtagDevices{
  None("No device"),
  Unknown("Unknown device"),
  CLmdoc("CLm doc"), 
  FT2("Fridge-tag 2"),
  FTULT("Fridge-tag ULT"),
  FT3("Fridge-tag 3");
  
  private final String name;
  
  private QtagDevices(String name){
    this.name = name;
  }
  

  /**
   * Case-insensitive substring match in declaration order, first hit wins: "my Fridge-tag 3" gives
   * FT3. An empty string gives None, and other misses give Unknown.
   */
  public static QtagDevices getDeviceFromString(String name){
    for (QtagDevices device: QtagDevices.values()) {
      if(name.toLowerCase().contains(device.toString().toLowerCase())){
        return device;
      }
    }
    if(name.isEmpty()){
      return None;
    }
    return Unknown;
  }
  
  @Override
  public String toString() {
    return name;
  }
}
