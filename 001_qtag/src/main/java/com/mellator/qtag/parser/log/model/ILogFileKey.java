/*
 * Contract for a key identified by a list of name strings.
 */
package com.mellator.qtag.parser.log.model;

import java.util.ArrayList;

public interface ILogFileKey {

  public ArrayList<String> getKeyNames();
  
}
