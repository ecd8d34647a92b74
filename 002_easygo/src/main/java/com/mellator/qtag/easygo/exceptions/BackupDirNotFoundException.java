/*
 * Signals that a backup directory is missing, optionally wrapping the IOException that revealed
 * it. The message is built on demand from the directory's absolute path, so the directory must not
 * be null.
 */
package com.mellator.qtag.easygo.exceptions;

import java.io.File;
import java.io.IOException;

public class BackupDirNotFoundException extends IOException {
    private static final long serialVersionUID = 8242353185325307987L;

    private File directory;

    public BackupDirNotFoundException(File directory) {
        this.directory = directory;
    }

    public BackupDirNotFoundException(File directory, IOException cause) {
        super(cause);
        this.directory = directory;
    }

    @Override
    public String getMessage() {
        return "Backup directory'" + directory.getAbsolutePath() + "' does not exist.";
    }
}
