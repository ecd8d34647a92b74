/*
 * Checks that the config file and the tag drive exist, then parses the config file as an ini file.
 * It sets every user configuration key in the unhashed section to the value from the configuration
 * and stores the whole file under the same name on the tag drive. Once both checks pass, every
 * failure is reported as a ConfigFileException, including failures while writing to the tag drive.
 * Comments and keys that are not replaced are kept only as far as ini4j reproduces them.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.UnhashedKeys;
import com.mellator.qtag.easygo.model.reader.ConfigurationReader;

import java.io.File;
import java.io.IOException;

import org.ini4j.Config;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

/**
 * Alternative implementation for not writing the config file "manually" (line by line): the config file is loaded as ini file, only the
 * user params in section "Param2" are replaced and the result is stored on the tag drive.
 *
 */
public class ModifiedConfigFileWriterIni implements IConfigWriter {

    public ModifiedConfigFileWriterIni() {
    }
    
    @Override
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        Preconditions.checkArgument(tagDrive != null && configuration != null);
        writeUserConfigFile(configuration, tagDrive);
    }
    
    private void writeUserConfigFile(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        final File configurationFile = configuration.getConfigFile();
        if (!configurationFile.exists()) {
            throw new ConfigFileException(configurationFile, ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND);
        }
        if (!tagDrive.exists()) {
            throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.TAG_DRIVE_NOT_FOUND);
        }

        try {

            final Wini ini = new Wini(configurationFile);
            Config c = ini.getConfig();
            // The constructor has already read the file, so these options can only affect how the
            // result is stored.
            c.setStrictOperator(true);
            c.setEmptyOption(false);
            ini.setConfig(c);
            for (final UnhashedKeys unhashedKey : UnhashedKeys.getUserConfigKeyNames()) {
                final String value = configuration.getConfigValues().get(unhashedKey);
                // put overwrites an existing entry or adds a missing one in that section.
                ini.put(ConfigurationReader.UNHASHED_SECTION_NAME, unhashedKey.toString(), value);
            }
            ini.store(new File(tagDrive.getPath() + "/" + configurationFile.getName()));
            
        } catch (final InvalidFileFormatException e) {
            // InvalidFileFormatException is a subclass of IOException, so it must be caught first
            // to be reported as a parse error.
            throw new ConfigFileException(configurationFile, ConfigFileException.ConfigFileExceptionType.PARSE_ERROR, e);
        } catch (final IOException e) {
            // This branch also receives errors from store, so a failed write to the tag drive
            // shows up as a read error.
            throw new ConfigFileException(configurationFile, ConfigFileException.ConfigFileExceptionType.READ_ERROR, e);
        }
    }
}
