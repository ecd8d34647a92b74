/*
 * Mutable holder for a log's header values: firmware version, serial number, device type and
 * signature data. Values are set through setters; the strings and the device start as null.
 */
package com.mellator.qtag.parser.log.model;

public class LogData {

  private String fwVersion;
  /**
   * Starts as a fresh Signature, so getSignature returns non-null unless replaced with null.
   */
  private Signature signature = new Signature();
  private String serialNumber;
  private QtagDevices qtagDevice;
  
  
  public String getFwVersion() {
    return fwVersion;
  }
  public void setFwVersion(String fwVersion) {
    this.fwVersion = fwVersion;
  }
  
  public Signature getSignature() {
    return signature;
  }
  public void setSignature(Signature signature) {
    this.signature = signature;
  }
  
  public String getSerialNumber() {
    return serialNumber;
  }
  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
  
  public QtagDevices getQtagDevice() {
    return qtagDevice;
  }
  public void setQtagDevice(QtagDevices qtagDevice) {
    this.qtagDevice = qtagDevice;
  }
  
  /**
   * Prints serial number, firmware version and signature; the device type is not included.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    final String NEW_LINE = System.getProperty("line.separator");
    
    sb.append(" Serial Number: ").append(serialNumber).append(NEW_LINE);
    sb.append(" FW version: ").append(fwVersion).append(NEW_LINE);
    sb.append(signature).append(NEW_LINE);
    
    return sb.toString();
  }
}
