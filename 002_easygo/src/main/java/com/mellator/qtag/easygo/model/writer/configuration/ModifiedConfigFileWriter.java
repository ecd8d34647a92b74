/*
 * Writes a copy of the configuration file to the tag drive line by line. Each line that mentions a
 * user configuration key is replaced by "key=value", using the configuration's value for that key.
 * Every other line is written with its text unchanged but with a CRLF ending. Two static helpers
 * turn a timezone and a fixed start time into the text forms that the config values use.
 */
package com.mellator.qtag.easygo.model.writer.configuration;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.UnhashedKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ModifiedConfigFileWriter  extends AbstractConfigFileWriter {

    public ModifiedConfigFileWriter() {
    }

    /**
     * One formatter instance is shared by all callers: day/month/year with 24-hour hours and
     * minutes.
     */
    private static SimpleDateFormat fixedStartFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    
    @Override
    public void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        Preconditions.checkArgument(tagDrive != null && configuration != null);

        try {
            // Both streams are closed, also when an exception is thrown inside the loop.
            BufferedReader br = new BufferedReader(new FileReader(configuration.getConfigFile()));
            // The reader is opened outside the resource list, so a missing config file reaches the
            // outer catch. A FileNotFoundException when opening the output file is an IOException,
            // so the inner catch reports it as a tag drive failure.
            try (br; FileOutputStream fs = new FileOutputStream(getFilePath(configuration, tagDrive))) {
                String line;
                while((line = br.readLine()) != null)
                {
                	// The key can occur anywhere in the line and the first key that matches wins.
                	// The whole line is replaced, so for key K the line "K=5" becomes "K=" plus
                	// the new value and CRLF.
                	UnhashedKeys userString = lineContainsUserConfig(line);
                	if (userString != null) {
                		// getBytes uses the platform default charset, both here and below.
                		fs.write(getNewConfigLine(configuration, userString).getBytes());
                	} else {
                		fs.write((line + "\r\n").getBytes());
                	}
                }
                fs.flush();
                // Forces the written bytes onto the storage device before the method returns.
                fs.getFD().sync();
            } catch (IOException e) {
                throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.COPY_TO_TAG_DRIVE_FAILED, e);
            }
        } catch (final FileNotFoundException e) {
            throw new ConfigFileException(configuration.getConfigFile(), ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND, e);
        }
    }

	private UnhashedKeys lineContainsUserConfig(String line) {
		for (UnhashedKeys userString : UnhashedKeys.getUserConfigKeyNames()) {
			if (line.contains(userString.toString())) {
				return userString;
			}
		}
		return null;
	}

	private String getNewConfigLine(Configuration configuration, UnhashedKeys userString) {
		// String concatenation turns a null value into the text "null".
		return userString.toString() + "=" + configuration.getConfigValues().get(userString) + "\r\n";
	}
	
	/**
	 * The int cast truncates toward zero, so 2.1 gives 8.4 and then 8. A null argument throws
	 * NullPointerException on unboxing.
	 */
	public static String formatTimeZone(final Double timezone){
	    // EasyGo expects timezone without decimal points and in 15 minutes steps (4*timezone)
	    // e.g. 2 => 8 i.e. 8*15min = 120min = 2h
	    return String.valueOf((int) (4*timezone));
	}
	
	public static String formatFixedStartTimestamp(final Date date) {
        return ModifiedConfigFileWriter.fixedStartFormatter.format(date);
	}
}
