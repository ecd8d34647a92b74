/*
 * Checked exception whose four constructors forward an optional message and cause to the matching
 * Exception constructors.
 */
package com.mellator.qtag.parser.log;

/**
 * UnsupportedLogFileException is thrown whenever log-file version is not supported.
 */
public class UnsupportedLogFileException extends Exception {

  private static final long serialVersionUID = 1541436253044042286L;

  public UnsupportedLogFileException() {}

  public UnsupportedLogFileException(String message) {
    super(message);
  }

  public UnsupportedLogFileException(Throwable cause) {
    super(cause);
  }

  public UnsupportedLogFileException(String message, Throwable cause) {
    super(message, cause);
  }

}
