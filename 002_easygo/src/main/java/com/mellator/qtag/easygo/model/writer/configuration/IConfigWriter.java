/*
 * Contract for placing a configuration file on the tag drive; implementations report source file
 * problems as ConfigFileException and drive problems as TagDriveException.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;

import java.io.File;

public interface IConfigWriter {
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException;
}
