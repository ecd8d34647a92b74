/*
 * Checks whether a file's name, without its directory, is longer than 100 characters; a null file
 * fails with IllegalArgumentException.
 */
package com.mellator.qtag.easygo.util;

import com.google.common.base.Preconditions;

import java.io.File;

public class FileUtility {
    private static int MAX_NR_CHARACTERS = 100;

    private FileUtility() {

    }

    public static boolean isFileNameTooLong(File file) {
        Preconditions.checkArgument(file != null);
        return file.getName().length() > MAX_NR_CHARACTERS;
    }
}
