/*
 * Holds one device error: its error number, how often it occurred and when it occurred. All three
 * are set only by the constructor and exposed through getters.
 */
package com.mellator.qtag.parser.log.model;

import java.util.Calendar;

public class ErrorQtagDevices {
  
  private int errorNumber;
  private int errorCount;
  private Calendar errorTime;

  public ErrorQtagDevices(int errorNumber, int errorCount, Calendar errorTime) {
    this.errorNumber = errorNumber;
    this.errorCount = errorCount;
    this.errorTime = errorTime;
  }
  
  public Calendar getErrorTime() {
    return errorTime;
  }
  
  public int getErrorNumber() {
    return errorNumber;
  }
  
  public int getErrorCount() {
    return errorCount;
  }
  
}
