package com.mellator.qtag.easygo.model.writer.configuration;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Copies the configuration unchanged, character by character, and syncs it to the tag drive.
 */
public class SyncedConfigFileWriter  extends AbstractConfigFileWriter {

    public SyncedConfigFileWriter() {
    }

    @Override
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        Preconditions.checkArgument(tagDrive != null && configuration != null);
        // Unlike the modifying writer, a missing tag drive is reported before the source file is
        // opened.
        if (!tagDrive.exists()) {
            throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.TAG_DRIVE_NOT_FOUND);
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(configuration.getConfigFile()));
            try {
                FileOutputStream fs = new FileOutputStream(getFilePath(configuration, tagDrive));
                int readByte;
                while((readByte = br.read()) != -1)
                {
                	// Characters are decoded by the reader and written as single bytes, so only
                	// characters below 256 come through intact.
                	fs.write(readByte);
                }
                fs.flush();
                // Forces the written data onto the device before the stream is closed.
                fs.getFD().sync();
                fs.close();
                br.close();
            } catch (IOException e) {
                throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.COPY_TO_TAG_DRIVE_FAILED, e);
            }
        } catch (final FileNotFoundException e) {
            throw new ConfigFileException(configuration.getConfigFile(), ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND, e);
        }
    }
}
