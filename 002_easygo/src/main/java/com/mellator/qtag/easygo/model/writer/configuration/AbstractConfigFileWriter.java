/*
 * Puts the configuration file's own name, unchanged, under the tag drive's absolute path, so the
 * copy keeps that name.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.mellator.qtag.easygo.model.data.Configuration;

import java.io.File;

public abstract class AbstractConfigFileWriter implements IConfigWriter {
    protected String getFilePath(final Configuration configuration, final File tagDrive) {
        return tagDrive.getAbsolutePath() + File.separator + configuration.getConfigFile().getName();
    }
}
