/*
 * Reports a configuration file problem tagged with one of three kinds: missing, unreadable or
 * unparsable. Callers can branch on getErrorType, while getMessage picks matching text around the
 * file's absolute path.
 */
package com.mellator.qtag.easygo.exceptions;

import java.io.File;
import java.io.IOException;

public class ConfigFileException extends IOException {
    private static final long serialVersionUID = -2833722889785414615L;

    public enum ConfigFileExceptionType {
        FILE_NOT_FOUND, READ_ERROR, PARSE_ERROR
    }

    private File file;
    private ConfigFileExceptionType errorType;

    public ConfigFileException(File file, ConfigFileExceptionType errorType) {
        this.file = file;
        this.errorType = errorType;
    }

    public ConfigFileException(File file, ConfigFileExceptionType errorType, IOException cause) {
        super(cause);
        this.file = file;
        this.errorType = errorType;
    }

    @Override
    public String getMessage() {
        // The error type must be non-null, since switching on a null enum throws. The default
        // branch returns an empty string only for a constant that has no case here.
        switch (errorType) {
        case FILE_NOT_FOUND:
            return "Configuration file '" + file.getAbsolutePath() + "' not found.";
        case READ_ERROR:
            return "Error occured while reading configuration file '" + file.getAbsolutePath() + "'.";
        case PARSE_ERROR:
            return "Parsing of configuration file '" + file.getAbsolutePath() + "' failed.";
        default:
            return "";
        }
    }

    public ConfigFileExceptionType getErrorType() {
        return errorType;
    }

}
