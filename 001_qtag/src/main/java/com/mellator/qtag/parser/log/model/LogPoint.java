/*
 * Temperature reading with an out-of-limits flag; the one-argument constructor sets the flag to
 * false. Fields are protected for subclasses.
 */
package com.mellator.qtag.parser.log.model;

/**
 * Base class for temperature log points.
 */

public class LogPoint {

  protected float temperature;
  protected boolean outOfLimits;
  
  
  public LogPoint(float temperature, boolean outOfLimits) {
    init(temperature, outOfLimits);
  }
  
  public LogPoint(float temperature) {
    init(temperature, false);
  }
  
  
  private void init(float temperature, boolean outOfLimits) {
    this.temperature = temperature;
    this.outOfLimits = outOfLimits;
  }

  
  public float getTemperature() {
    return temperature;
  }
  
  public boolean isOutOfLimits() {
    return outOfLimits;
  }
  
}
