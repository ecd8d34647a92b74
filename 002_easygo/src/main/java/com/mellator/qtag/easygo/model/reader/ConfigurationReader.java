package com.mellator.qtag.easygo.model.reader;

import static com.google.common.base.Preconditions.checkArgument;
import static com.mellator.qtag.easygo.exceptions.ConfigFileException.ConfigFileExceptionType.FILE_NOT_FOUND;
import static com.mellator.qtag.easygo.exceptions.ConfigFileException.ConfigFileExceptionType.PARSE_ERROR;

import com.google.common.collect.Maps;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.model.data.UnhashedKeys;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

public class ConfigurationReader {

    public static final String UNHASHED_SECTION_NAME = "Param2";

    /**
     * SimpleDateFormat is not thread-safe, so this shared static formatter must not be used from
     * several threads at once.
     */
    private static SimpleDateFormat fixedStartFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Reads specific values from the Configuration.txt for the purpose of making them available to the GUI.
     * 
     * @param configFile
     *            Configuration.txt file from which the contents shall be read
     * @return Key/Value Mappings of the Configuration file contents
     * @throws ConfigFileException
     *             FILE_NOT_FOUND if file is not present, PARSE_ERROR if the file contents are not parsable as an .ini file
     *             or if keys are not present in the file
     */
    public Map<UnhashedKeys, String> getValuesFromConfigFile(File configFile) throws ConfigFileException {
    	checkArgument(configFile != null);
        
        Map<UnhashedKeys, String> configFileValues = Maps.newHashMap();

        try {
            Wini ini = new Wini(configFile);

            // Every key must be present; the first missing one aborts the read with PARSE_ERROR
            // and no partial map is returned.
            for (UnhashedKeys keyName : UnhashedKeys.getUserConfigKeyNames()) {
                String value = ini.get(UNHASHED_SECTION_NAME, keyName.toString());

                if (value != null) {
                    configFileValues.put(keyName, value);
                } else {
                    throw new ConfigFileException(configFile, PARSE_ERROR);
                }
            }

            return configFileValues;

        } catch (InvalidFileFormatException e) {
            throw new ConfigFileException(configFile, PARSE_ERROR, e);

        } catch (ConfigFileException e) {
            // a missing key, thrown above; it is an IOException too and must keep its type
            throw e;

        } catch (IOException e) {
            throw new ConfigFileException(configFile, FILE_NOT_FOUND, e);
        }
    }

    /**
     * The value counts quarter hours, e.g. "-18" gives -4.5; non-integer input throws
     * NumberFormatException.
     */
    public static double parseTimeZone(String timezone) {
        return Integer.parseInt(timezone) / 4.0;
    }

    /**
     * Returns null instead of throwing when the text does not match "dd/MM/yyyy HH:mm".
     */
    public static Date parseFixedStartTimestamp(String fixedStartTimestamp) {
        try {
            return fixedStartFormatter.parse(fixedStartTimestamp);
        } catch (ParseException e) {
            return null;
        }
    }

}
