/*
 * Contract for model objects reporting whether a temperature alarm occurred.
 */
package com.mellator.qtag.parser.log.model;

public interface ITemperatureAlarm {

  boolean isTemperatureAlarmOccurred();
  
}
