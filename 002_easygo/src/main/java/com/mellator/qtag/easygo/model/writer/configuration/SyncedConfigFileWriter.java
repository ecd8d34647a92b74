/*
 * Copies the configuration file unchanged to the tag drive one byte at a time, then flushes and
 * syncs the output to the device before returning. A missing tag drive raises TagDriveException
 * before anything is opened, and a missing config file raises ConfigFileException. Any other read
 * or write failure, including failing to create the target file, becomes a
 * COPY_TO_TAG_DRIVE_FAILED TagDriveException with the cause attached.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class SyncedConfigFileWriter  extends AbstractConfigFileWriter {

    public SyncedConfigFileWriter() {
    }

    @Override
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        Preconditions.checkArgument(tagDrive != null && configuration != null);
        if (!tagDrive.exists()) {
            throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.TAG_DRIVE_NOT_FOUND);
        }

        try {
            // The reader is created outside the resource list so that its FileNotFoundException
            // goes to the outer catch instead of the inner one.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(configuration.getConfigFile()), StandardCharsets.ISO_8859_1));
            try (br; FileOutputStream fs = new FileOutputStream(getFilePath(configuration, tagDrive))) {
                int readByte;
                // Reads are buffered, but each write on the FileOutputStream goes straight to the
                // file.
                while((readByte = br.read()) != -1)
                {
                	// ISO-8859-1 decodes each byte to one character below 256, so writing the
                	// character as a single byte gives the byte back unchanged.
                	fs.write(readByte);
                }
                fs.flush();
                // Forces the operating system to write the data to the drive, so the file is
                // complete on the tag drive when the method returns.
                fs.getFD().sync();
            } catch (IOException e) {
                throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.COPY_TO_TAG_DRIVE_FAILED, e);
            }
        } catch (final FileNotFoundException e) {
            throw new ConfigFileException(configuration.getConfigFile(), ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND, e);
        }
    }
}
