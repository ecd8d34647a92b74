/*
 * Turns the raw key/value and tab-separated contents of a FridgeTag log into a LogDataFridgeTag.
 * parse first records which obligatory keys are missing and builds the data object from the base
 * parser's result, then runs parseLogFile only when nothing is missing. parseLogFile rejects
 * unsupported devices or versions before writing anything, then fills configuration, daily
 * history, log points and error entries in that order into the shared logData field. The order
 * matters because parseCalendar, used for history and error timestamps, reads the time zone that
 * parseConfiguration stores.
 */
package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.ErrorQtagDevices;
import com.mellator.qtag.parser.log.model.ILogFileKey;
import com.mellator.qtag.parser.log.model.LogFileKey;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.QtagDevices;
import com.mellator.qtag.parser.log.model.fridgetag.AlarmConfiguration;
import com.mellator.qtag.parser.log.model.fridgetag.Configuration;
import com.mellator.qtag.parser.log.model.fridgetag.DailyAlarmStatistics;
import com.mellator.qtag.parser.log.model.fridgetag.DailySensorStatistics;
import com.mellator.qtag.parser.log.model.fridgetag.DailyStatistics;
import com.mellator.qtag.parser.log.model.fridgetag.DevicesFridgeTag;
import com.mellator.qtag.parser.log.model.fridgetag.EventFlags;
import com.mellator.qtag.parser.log.model.fridgetag.IEventFlags;
import com.mellator.qtag.parser.log.model.fridgetag.LogDataFridgeTag;
import com.mellator.qtag.parser.log.model.fridgetag.LogFileKeyFridgeTag;
import com.mellator.qtag.parser.log.model.fridgetag.LogFileVersionFridgeTag;
import com.mellator.qtag.parser.log.model.fridgetag.LogPointFridgeTag;
import com.mellator.qtag.util.CalendarUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/*
* Parser for FridgeTag log files.
* */
public class LogFileParserFridgeTag extends LogFileParser {

    /**
     * Resource name handed to loadDefaultValues in the constructor, so the defaults are in place
     * before any parse call.
     */
    private static final String DEFAULT_FILE_RESOURCE = "DefaultValuesFridgeTag.txt";

    /**
     * Upper bound for the history day index; the loop reads days 1 through 120 and never looks
     * past index 120, even if more days exist.
     */
    private static final int MAX_HIST_LENGTH = 120;

    /**
     * Shared target of every parse helper; parse replaces this initial instance with one built
     * from the base parser's result before any helper runs.
     */
    protected LogDataFridgeTag logData = new LogDataFridgeTag();

    /**
     * Checked by parse before anything else. TIMEZONE is among them because history and error
     * timestamps go through parseCalendar, which needs the configured time zone.
     */
    private static final Set<ILogFileKey> obligatoryKeys = new HashSet<>(Arrays.asList(LogFileKey.DEVICE, LogFileKey.SERIAL, LogFileKeyFridgeTag.TIMEZONE));

    public LogFileParserFridgeTag(LogFileRawData logFileRawData) {
        super(logFileRawData);

        // Load default values
        loadDefaultValues(DEFAULT_FILE_RESOURCE);
    }

    /**
     * The parse method generates an object representation of the log file.
     * 
     * @throws MissingKeyException
     *             In case the log file does not contain one or multiple of the obligatory keys.
     * @throws UnsupportedLogFileException
     *             In case the log file's device is unspecified or the log file version is not supported.
     */
    @Override
    public LogDataFridgeTag parse() throws MissingKeyException, UnsupportedLogFileException {

        // Check key existence
        Set<ILogFileKey> missingKeys = getMissingKeys(obligatoryKeys);

        // Create log data object (must be available for missing key exception)
        logData = new LogDataFridgeTag(super.parse());

        // Throw exception if obligatory keys are missing
        if (missingKeys.isEmpty()) {

            // Runs only when the set of missing keys is empty, so every helper below can rely on
            // DEVICE, SERIAL and TIMEZONE being present.
            parseLogFile();
        }
        else {
            // The exception carries the whole set of missing keys at once, not only the first one
            // found.
            throw new MissingKeyException(missingKeys);
        }

        // Return the FridgeTag data object
        return logData;
    }

    /**
     * Validates device, then version, and throws before setting any field on logData; after that
     * the order of the section parsers is fixed because configuration must supply the time zone
     * first.
     */
    private void parseLogFile() throws UnsupportedLogFileException {

        // Device
        DevicesFridgeTag device = DevicesFridgeTag.getDeviceFromString(getValueFromKey(LogFileKey.DEVICE));
        // VERSION is not in the obligatory key set, so this is the first point where the version
        // value is read.
        LogFileVersionFridgeTag version = LogFileVersionFridgeTag.fromString(getValueFromKey(LogFileKeyFridgeTag.VERSION));

        // The argument's static type is DevicesFridgeTag, so this calls the private overload
        // below, not the overridden QtagDevices check.
        if (!deviceSupported(device)) {
            throw new UnsupportedLogFileException("Unsupported Device.");
        }

        if (!version.isSupported()) {
            throw new UnsupportedLogFileException("Unsupported log file version: " + version.toString() + ".");
        }

        logData.setDevice(device);
        logData.setLogFileVersion(version);

        // The sensor number comes from the key-based parseInteger overload, unlike the day
        // helpers, which pass already fetched strings.
        logData.setSensorNumber(parseInteger(LogFileKeyFridgeTag.SENSOR));
        logData.setSerialNumber(getValueFromKey(LogFileKey.SERIAL));

        // Parsing special fields
        parseConfiguration();
        parseHistory();
        parseDataSection();
        parseErrorSection();
    }

    // Identify supported devices
    @Override
    protected boolean deviceSupported(QtagDevices device) {
        // Starts false and is set by any of the three independent checks, so FT2, FTULT and FT3
        // return true and every other QtagDevices value returns false.
        boolean deviceSupported = false;

        // FridgeTag 2
        final EnumSet<QtagDevices> supportedFT2 = EnumSet.of(QtagDevices.FT2);
        if (supportedFT2.contains(device)) {
            deviceSupported = true;
        }
        
        // FT-ULT
        final EnumSet<QtagDevices> FTULT = EnumSet.of(QtagDevices.FTULT);
        if (FTULT.contains(device)) {
            deviceSupported = true;
        }

        //FridgeTag3
        final EnumSet<QtagDevices> supportedFT3 = EnumSet.of(QtagDevices.FT3);
        if (supportedFT3.contains(device)) {
            deviceSupported = true;
        }

        return deviceSupported;
    }

    private boolean deviceSupported(DevicesFridgeTag device) {
        // Every DevicesFridgeTag constant except UNSPECIFIED counts as supported, so a new enum
        // constant is accepted without changing this method.
        EnumSet<DevicesFridgeTag> supportedDevices = EnumSet.complementOf(EnumSet.of(DevicesFridgeTag.UNSPECIFIED));

        return supportedDevices.contains(device);
    }

    private void parseConfiguration() {

        Configuration config = logData.getConfiguration();

        config.setConfigurationId(getValueFromKey(LogFileKeyFridgeTag.CID));
        config.setLotId(getValueFromKey(LogFileKeyFridgeTag.LOT));
        // Must be set before parseHistory and parseErrorSection run, since parseCalendar throws
        // IllegalArgumentException while the configuration's time zone is null.
        config.setTimeZone(parseTimezone(LogFileKeyFridgeTag.TIMEZONE));
        config.setMeasurementDelay(parseInteger(LogFileKeyFridgeTag.MEASUREMENT_DELAY));
        config.setMovingAverageIntervall(parseInteger(LogFileKeyFridgeTag.MOVING_AVERAGE));
        config.setUserAlarmConfigurationEnabled(parseBoolean(LogFileKeyFridgeTag.USER_ALARM_CONFIG_ENABLED));

        config.setTemperatureOffsetInternalSensor(parseFloat(LogFileKeyFridgeTag.TEMPERATURE_SENSOR_OFFSET_INT));
        config.setTemperatureOffsetExternalSensor(parseFloat(LogFileKeyFridgeTag.TEMPERATURE_SENSOR_OFFSET_EXT));

        config.setTimeoutInternalSensor(parseInteger(LogFileKeyFridgeTag.TEMPERATURE_SENSOR_TIMEOUT_INT));
        config.setTimeoutExternalSensor(parseInteger(LogFileKeyFridgeTag.TEMPERATURE_SENSOR_TIMEOUT_EXT));

        // Old log files can not contain this entry
        try {
            // When parsing this key throws IllegalArgumentException, the catch below stores true,
            // so clock changes count as allowed.
            config.setUserClockChangeAllowed(parseBoolean(LogFileKeyFridgeTag.USER_CLOCK_CHANGE_ALLOWED));
        }
        catch (IllegalArgumentException ae) {
            config.setUserClockChangeAllowed(true);
        }

        // Alarm Configuration
        parseAlarmConfiguration();
    }

    private void parseAlarmConfiguration() {
        AlarmConfiguration alarmConfig = logData.getConfiguration().getAlarmConfiguration();

        // Lower alarm
        int lowerAlarmDuration = parseInteger(LogFileKeyFridgeTag.ALARM_LOWER_TIME_THRESHOLD);

        // A duration of zero or less leaves the lower alarm as the configuration holds it and
        // skips reading its temperature threshold; for example a duration of 0 ignores the
        // threshold entirely.
        if (lowerAlarmDuration > 0) {

            float lowerAlarmThreshold = parseFloat(LogFileKeyFridgeTag.ALARM_LOWER_TEMPERATURE_THRESHOLD);
            alarmConfig.setLowerAlarmEnabled(lowerAlarmThreshold, lowerAlarmDuration);
        }

        // Upper alarm
        int upperAlarmDuration = parseInteger(LogFileKeyFridgeTag.ALARM_UPPER_TIME_THRESHOLD);

        // Same rule as the lower alarm: the upper threshold is read only for a positive duration.
        if (upperAlarmDuration > 0) {

            float upperAlarmThreshold = parseFloat(LogFileKeyFridgeTag.ALARM_UPPER_TEMPERATURE_THRESHOLD);
            alarmConfig.setUpperAlarmEnabled(upperAlarmThreshold, upperAlarmDuration);
        }
    }

    // Special treatment of the History-Section
    private void parseHistory() {

        // Parsing header fields
        logData.getHistory().setTimestampActivation(parseCalendar(getValueFromKey(LogFileKeyFridgeTag.TIMESTAMP_ACTIVATION)));

        logData.getHistory().setTimestampReportCreation(
                parseCalendar(getValueFromKey(LogFileKeyFridgeTag.TIMESTAMP_REPORT_CREATION)));

        // Parse days in history
        String dateString;
        LocalDate date;
        // Day indices start at 1. A missing date ends the scan, so a gap at index 5 hides days 6
        // and later, while an unparsable date only skips that one day.
        for (int i = 1; i <= MAX_HIST_LENGTH; i++) {

            // The day index goes in as the second parameter; every per-day helper below reads its
            // keys with the same (0, dayIndex) pair.
            dateString = getValueFromKeyWithParam(LogFileKeyFridgeTag.HISTORY_DATE, 0, i);

            // Leave loop if there are no more dates
            if (dateString == null) {
                break;
            }

            date = parseLocalDate(dateString);

            // Skip day if date couldn't be parsed
            if (date != null) {

                // The same index i that found the date is passed on, so all statistics for the day
                // come from keys with that index.
                parseSingleDayInHistory(date, i);
            }
        }

    }

    // Parsing of a single day in history
    private void parseSingleDayInHistory(LocalDate date, int dayIndex) {

        // A fresh object per day, added to the history only after all five helpers have filled it.
        DailyStatistics dailyStats = new DailyStatistics();
        dailyStats.setDate(date);

        // Parsing data of day
        parseTempStatsOfSingleDay(dailyStats, dayIndex);
        parseAlarmStatsOfSingleDay(dailyStats, dayIndex);
        parseSensorTimeoutStatsOfSingleDay(dailyStats, dayIndex);

        // Fridge-Tag specific
        parseHistoryChecked(dailyStats, dayIndex);
        parseEventFlags(dailyStats, dayIndex);

        // Adding history to log file data
        logData.getHistory().addDailyStatistics(dailyStats);
    }

    private void parseEventFlags(DailyStatistics dailyStats, int dayIndex) {
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.EVENTS, 0, dayIndex);

        if (value != null) {
            // The raw integer is handed to EventFlags unchanged; days without an EVENTS entry keep
            // whatever event flags DailyStatistics starts with.
            int eventFlagsValue = parseInteger(value);
            IEventFlags eventFlags = new EventFlags(eventFlagsValue);
            dailyStats.setEventFlags(eventFlags);
        }
    }

    private void parseTempStatsOfSingleDay(@NotNull DailyStatistics dailyStats, int dayIndex) {

        String value;

        // Parse minimal temperature
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TEMPERATURE_MINIMUM, 0, dayIndex);
        // Unlike the optional fields below, the minimum, maximum and average values are passed to
        // the parsers without a null check.
        dailyStats.setMinTemperature(parseFloat(value));

        // Parse minimal temperature timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_TEMPERATURE_MINIMUM, 0, dayIndex);
        dailyStats.setMinTemperatureTimestamp(parseLocalTime(value));

        // Parse maximal temerature
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TEMPERATURE_MAXIMUM, 0, dayIndex);
        dailyStats.setMaxTemperature(parseFloat(value));

        // Parse maximal temperature timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_TEMPERATURE_MAXIMUM, 0, dayIndex);
        dailyStats.setMaxTemperatureTimestamp(parseLocalTime(value));

        // Parse average temperature
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TEMPERATURE_AVERAGE, 0, dayIndex);
        dailyStats.setAverageTemperature(parseFloat(value));
    }

    private void parseAlarmStatsOfSingleDay(@NotNull DailyStatistics dailyStats, int dayIndex) {

        // Parse lower alarm stats
        dailyStats.setLowerAlarmStats(parseLowerAlarmStatsOfSingleDay(dayIndex));

        // Parse upper alarm stats
        dailyStats.setUpperAlarmStats(parseUpperAlarmStatsOfSingleDay(dayIndex));

    }

    private void parseSensorTimeoutStatsOfSingleDay(@NotNull DailyStatistics dailyStats, int dayIndex) {

        // External temperature sensor
        dailyStats.setExternalSensorStats(parseExtSensorStatsOfSingleDay(dayIndex));

        // Internal temperature sensor
        dailyStats.setInternalSensorStats(parseIntSensorStatsOfSingleDay(dayIndex));
    }

    private void parseHistoryChecked(DailyStatistics dailyStats, int dayIndex) {
        // Both check times are optional; each one is set only when its key exists for this day.
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_HIST_CHECKED_AM, 0, dayIndex);

        if (value != null) {
            dailyStats.setHistoryCheckedAm(parseLocalTime(value));
        }

        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_HIST_CHECKED_PM, 0, dayIndex);

        if (value != null) {
            dailyStats.setHistoryCheckedPm(parseLocalTime(value));
        }
    }

    @NotNull
    private DailyAlarmStatistics parseLowerAlarmStatsOfSingleDay(int dayIndex) {
        // Accumulated duration and alarm timestamp are optional and independent of each other.
        DailyAlarmStatistics alarmStats = new DailyAlarmStatistics();

        //Parse accumulated duration
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.ALARM_DURATION_LOWER, 0, dayIndex);

        if (value != null) {
            alarmStats.setAccumulatedAlarmDuration(parseInteger(value));
        }

        //Parse alarm timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_ALARM_LOWER, 0, dayIndex);

        // Ambient temperature and the confirmation flag are read only when an alarm time exists;
        // without it only the accumulated duration can be set.
        if (value != null) {
            alarmStats.setAlarmTimestamp(parseLocalTime(value));

            //Parse alarm ambient temperature
            value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TEMPERATURE_AMBIENT_ALARM_LOWER, 0, dayIndex);
            alarmStats.setAmbientTemperature(parseFloat(value));

            //Parse alarm confirmed
            value = getValueFromKeyWithParam(LogFileKeyFridgeTag.CONFIRMED_ALARM_LOWER, 0, dayIndex);

            if (value != null) {
                alarmStats.setAlarmConfirmed(parseBoolean(value));
            }
        }

        return alarmStats;
    }

    @NotNull
    private DailyAlarmStatistics parseUpperAlarmStatsOfSingleDay(int dayIndex) {
        DailyAlarmStatistics alarmStats = new DailyAlarmStatistics();

        //Parse accumulated duration
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.ALARM_DURATION_UPPER, 0, dayIndex);

        if (value != null) {
            alarmStats.setAccumulatedAlarmDuration(parseInteger(value));
        }

        //Parse alarm timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_ALARM_UPPER, 0, dayIndex);

        // Mirrors the lower alarm logic with the upper alarm keys: details are read only when an
        // alarm time exists.
        if (value != null) {
            alarmStats.setAlarmTimestamp(parseLocalTime(value));

            //Parse alarm ambient temperature
            value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TEMPERATURE_AMBIENT_ALARM_UPPER, 0, dayIndex);
            alarmStats.setAmbientTemperature(parseFloat(value));

            //Parse alarm confirmed
            value = getValueFromKeyWithParam(LogFileKeyFridgeTag.CONFIRMED_ALARM_UPPER, 0, dayIndex);

            if (value != null) {
                alarmStats.setAlarmConfirmed(parseBoolean(value));
            }
        }

        return alarmStats;
    }

    @NotNull
    private DailySensorStatistics parseExtSensorStatsOfSingleDay(int dayIndex) {
        // Both the accumulated timeout and the timeout time are optional and set only when their
        // keys exist for the day.
        DailySensorStatistics sensorStats = new DailySensorStatistics();

        //Parse accumulated duration
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIMEOUT_DURATION_EXT_SENSOR, 0, dayIndex);

        if (value != null) {
            sensorStats.setAccumulatedTimeoutTime(parseInteger(value));
        }

        //Parse timeout timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_TIMEOUT_EXT_SENSOR, 0, dayIndex);

        if (value != null) {
            sensorStats.setTimeoutTime(parseLocalTime(value));
        }

        return sensorStats;
    }

    @NotNull
    private DailySensorStatistics parseIntSensorStatsOfSingleDay(int dayIndex) {
        // Same pattern as the external sensor, using the internal sensor keys.
        DailySensorStatistics sensorStats = new DailySensorStatistics();

        //Parse accumulated duration
        String value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIMEOUT_DURATION_INT_SENSOR, 0, dayIndex);

        if (value != null) {
            sensorStats.setAccumulatedTimeoutTime(parseInteger(value));
        }

        //Parse timeout timestamp
        value = getValueFromKeyWithParam(LogFileKeyFridgeTag.TIME_TIMEOUT_INT_SENSOR, 0, dayIndex);

        if (value != null) {
            sensorStats.setTimeoutTime(parseLocalTime(value));
        }

        return sensorStats;
    }

    // Parsing of data section
    private void parseDataSection() {
        // Get raw data
        ArrayList<String[]> logpoints = logFileRawData.getTabSeparatedData().get("Data");

        // Without a "Data" section no log points are added. Otherwise the first row must match the
        // three exact column titles; only then is it removed from the raw list itself and the
        // remaining rows parsed, else the whole section is ignored.
        if (logpoints != null) {

            // Checking header
            String[] header = logpoints.get(0);
           
            // Check header information
            if (header[0].equals("yyyy-MM-dd hh:mm") && header[1].equals("T") && header[2].equals("Out of limits")) {
            

                // Remove header information from data list
                logpoints.remove(0);

                // Parse data section
                for (String[] logpoint : logpoints) {

                    // Rows are parsed one at a time; a row that makes Float.parseFloat throw ends
                    // the parse with a NumberFormatException.
                    LogPointFridgeTag lp = parseLogPoint(logpoint);

                    // Add new log point to log data model
                    if (lp != null) {
                        // Rows with fewer than two columns come back as null and are dropped
                        // without affecting the other rows.
                        logData.getLogPoints().add(lp);
                    }
                }
            }
        }
    }
    
    private Calendar parseCalendar(String value) {
    	// Every timestamp parsed here uses the configured time zone, so history and error times
    	// share one zone.
    	TimeZone timeZone = logData.getConfiguration().getTimeZone();
        if (timeZone == null) {
            throw new IllegalArgumentException("Timezone not initialized");
        } 
        return parseCalendarFromTimestamp(value, timeZone);
    }

    // Parsing of error section
    private void parseErrorSection() {
        if (logFileRawData.containsErrors()) {

            // Checks error sections 0 to 98 by the presence of their "Errors.<i>.Err Count" key;
            // missing indices are skipped, not treated as the end.
            for (int i = 0; i < 99; i++) {

                // Test if section exists
                String key = String.format("Errors.%d.Err Count", i);

                if (logFileRawData.getKeyValueData().containsKey(key)) {

                    // The same index i that matched the count key is used for the count and
                    // timestamp lookups.
                    int errorCount = parseInteger(getValueFromKeyWithParam(LogFileKeyFridgeTag.ERR_COUNT, 0, i));
 
                	Calendar calendar = parseCalendar(getValueFromKeyWithParam(LogFileKeyFridgeTag.ERR_TIMESTAMP, 0, i));
                    // An error entry is added only when its timestamp yields a non-null calendar;
                    // the index i is stored with it.
                    if (calendar != null) {
                    	logData.getErrors().add(new ErrorQtagDevices(i, errorCount, calendar));
                    }
                }
            }
        }
    }

    // Data specific parser
    protected LogPointFridgeTag parseLogPoint(@NotNull String[] strings) {
        
        // Data values
        boolean outOfLimits = false;
        
        // Checking that at least the date and temperature is available
        if (strings.length >= 2) {
            
            // Column 0 holds the timestamp, column 1 the temperature and the optional column 2 the
            // out-of-limits marker.
            LocalDateTime timestamp = CalendarUtils.parseAsLocalDateTime(strings[0]);
            float temperature;
            
            // Parsing temperature
            if (strings[1].equals("--.-")) {
                // "--.-" marks a missing reading and becomes NaN, so the point is kept without a
                // numeric value.
                temperature = Float.NaN;
            }
            else {
                temperature = Float.parseFloat(strings[1]);
            }
            
            //Parsing out of limits status
            if (strings.length >= 3) {
                
                // Any x or X in the third column sets the flag; for example "X" gives true, while
                // an empty string or a missing third column leaves it false.
                if (strings[2].contains("x") || strings[2].contains("X")) {
                    outOfLimits = true;
                }
            }
        
            return new LogPointFridgeTag(timestamp, temperature, outOfLimits);
            
        } else {
        // Return null if there is no value
            return null;
        }
    }
}
