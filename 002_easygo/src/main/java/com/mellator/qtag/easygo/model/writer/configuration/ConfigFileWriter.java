/*
 * Copies the configuration file unchanged into the tag drive directory under its own name, after
 * checking that both arguments are non-null and that the tag drive exists.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ConfigFileWriter implements IConfigWriter {

    public ConfigFileWriter() {
    }

    @Override
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        // Guava throws IllegalArgumentException if either argument is null.
        Preconditions.checkArgument(tagDrive != null && configuration != null);
        if (!tagDrive.exists()) {
            throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.TAG_DRIVE_NOT_FOUND);
        }

        try {
            FileUtils.copyFileToDirectory(configuration.getConfigFile(), tagDrive);
        } catch (final IOException e) {
            // A failed copy is blamed on the config file only when that file is missing. Otherwise
            // it is reported as a copy failure on the tag drive, without the IOException attached.
            if (!configuration.getConfigFile().exists()) {
                throw new ConfigFileException(configuration.getConfigFile(), ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND, e);
            } else {
                throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.COPY_TO_TAG_DRIVE_FAILED);
            }
        }
    }
}
