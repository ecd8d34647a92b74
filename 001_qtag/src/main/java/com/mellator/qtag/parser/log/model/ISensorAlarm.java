/*
 * Contract for model objects reporting whether a sensor alarm occurred.
 */
package com.mellator.qtag.parser.log.model;

public interface ISensorAlarm {

  boolean isSensorAlarmOccurred();
  
}
