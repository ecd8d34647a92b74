/*
 * Contract for model objects that expose their device errors as a list.
 */
package com.mellator.qtag.parser.log.model;

import java.util.ArrayList;

public interface IErrors {
  
  public ArrayList<ErrorQtagDevices> getErrors();
  
}
