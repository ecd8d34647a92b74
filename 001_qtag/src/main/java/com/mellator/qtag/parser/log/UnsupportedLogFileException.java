package com.mellator.qtag.parser.log;

/**
 * UnsupportedLogFileException is thrown whenever log-file version is not supported.
 */
public class UnsupportedLogFileException extends Exception {

  /**
   * Thrown when the log file version is not supported.
   */
  private static final long serialVersionUID = 1541436253044042286L;

  public UnsupportedLogFileException() {}

  public UnsupportedLogFileException(String arg0) {
    super(arg0);
  }

  public UnsupportedLogFileException(Throwable arg0) {
    super(arg0);
  }

  public UnsupportedLogFileException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }

}
