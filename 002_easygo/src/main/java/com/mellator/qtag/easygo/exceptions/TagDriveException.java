/*
 * Reports a tag-drive failure: the drive is missing, or a copy to or from it failed. The kind is
 * kept for callers through getErrorType and turns getMessage into a sentence naming the drive's
 * absolute path. The optional IOException cause keeps the underlying failure.
 */
package com.mellator.qtag.easygo.exceptions;

import java.io.File;
import java.io.IOException;

public class TagDriveException extends IOException {
    private static final long serialVersionUID = -8534979863346962105L;

    public enum TagDriveExceptionType {
        TAG_DRIVE_NOT_FOUND, COPY_FROM_TAG_DRIVE_FAILED, COPY_TO_TAG_DRIVE_FAILED
    }

    private TagDriveExceptionType errorType;
    private File directory;

    public TagDriveException(File directory, TagDriveExceptionType errorType) {
        this.directory = directory;
        this.errorType = errorType;
    }

    public TagDriveException(File directory, TagDriveExceptionType errorType, IOException cause) {
        super(cause);
        this.directory = directory;
        this.errorType = errorType;
    }

    public TagDriveExceptionType getErrorType() {
        return errorType;
    }

    @Override
    public String getMessage() {
        // Both fields must be non-null here: switching on a null type, or calling getAbsolutePath
        // on a null directory, throws a NullPointerException.
        switch (errorType) {
            case TAG_DRIVE_NOT_FOUND:
                return "Tag drive '" + directory.getAbsolutePath() + "' does not exist.";
            case COPY_TO_TAG_DRIVE_FAILED:
                return "Copy to tag drive '" + directory.getAbsolutePath() + "' failed.";
            case COPY_FROM_TAG_DRIVE_FAILED:
                return "Copy from tag drive '" + directory.getAbsolutePath() + "' failed.";
            default:
                return "";
        }
    }
}
