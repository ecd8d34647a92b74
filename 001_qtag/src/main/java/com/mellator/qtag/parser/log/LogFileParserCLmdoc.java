/*
 * Turns the raw key-value entries and tab-separated sections of a CLmdoc log file into a
 * LogDataCLmdoc. The constructor loads default values. parse checks the obligatory keys, and
 * parseLogFile then checks the device and version and fills the shared logData field in a fixed
 * order: configuration, results, markers, data points, errors. Configuration must come first. It
 * sets the time zone that every later timestamp conversion reads, and it builds the alarm
 * configurations that the alarm results are looked up from. The file version picks which
 * configuration-flags class is built.
 */
package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.ErrorQtagDevices;
import com.mellator.qtag.parser.log.model.ILogFileKey;
import com.mellator.qtag.parser.log.model.LogFileKey;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.QtagDevices;
import com.mellator.qtag.parser.log.model.clmdoc.Configuration;
import com.mellator.qtag.parser.log.model.clmdoc.ConfigurationFlagsV1_0;
import com.mellator.qtag.parser.log.model.clmdoc.ConfigurationFlagsV1_6;
import com.mellator.qtag.parser.log.model.clmdoc.ConfigurationFlagsV1_7;
import com.mellator.qtag.parser.log.model.clmdoc.DevicesCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.IConfigurationFlags;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.LogFileKeyCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.LogFileVersionCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.LogPointCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.Marker;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AccumulatedAlarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.SingleEventAlarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.TTEAlarm;
import com.mellator.qtag.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogFileParserCLmdoc extends LogFileParser {
    /**
     * Resource name passed to loadDefaultValues when the parser is built.
     */
    private static final String DEFAULT_FILE_RESOURCE = "DefaultValuesCLmdoc.txt";
    /**
     * Result being filled; parse replaces the instance made in the constructor, and every parse
     * step writes into this field.
     */
    protected LogDataCLmdoc logData;

    /**
     * Keys that must be present before any parsing is done. VERSION is not among them, although
     * parseLogFile reads it.
     */
    private static final Set<ILogFileKey> obligatoryKeys = new HashSet<ILogFileKey>(Arrays.asList(
            LogFileKey.DEVICE,
            LogFileKey.SERIAL,
            LogFileKeyCLmdoc.TIMEZONE,
            LogFileKeyCLmdoc.LOG_INTERVAL,
            LogFileKeyCLmdoc.RESTARTABLE_OPTIONS
    ));

    /**
     * Defaults are loaded here, before parse is called, so they are in place when keys are read
     * later.
     */
    public LogFileParserCLmdoc(LogFileRawData logFileRawData) {
        super(logFileRawData);
        logData = new LogDataCLmdoc();
        loadDefaultValues(DEFAULT_FILE_RESOURCE);
    }

    @Override
    public LogDataCLmdoc parse() throws MissingKeyException, UnsupportedLogFileException {
        // The missing keys are collected before super.parse() runs. super.parse() still runs and
        // replaces logData even when keys are missing; the exception is thrown only afterwards.
        Set<ILogFileKey> missingKeys = getMissingKeys(obligatoryKeys);

        // Wraps the base parser's result, so fields the base class filled carry over into the
        // CLmdoc-specific data.
        logData = new LogDataCLmdoc(super.parse());
        if (missingKeys.isEmpty()) {
            parseLogFile();
            return logData;
        } else throw new MissingKeyException(missingKeys);
    }

    private void parseLogFile() throws UnsupportedLogFileException {

        // Device and version are read and validated before anything is stored, so an unsupported
        // file leaves logData holding only what super.parse() produced.
        DevicesCLmdoc device = DevicesCLmdoc.getDeviceFromString(getValueFromKey(LogFileKey.DEVICE));
        LogFileVersionCLmdoc version = LogFileVersionCLmdoc.fromString(getValueFromKey(LogFileKeyCLmdoc.VERSION));

        // Because device is a DevicesCLmdoc, this calls the private overload, not the overridden
        // QtagDevices one.
        if (!deviceSupported(device))
            throw new UnsupportedLogFileException("Unsupported Device.");

        if (!version.isSupported())
            throw new UnsupportedLogFileException("Unsupported log file version: " + version.toString() + ".");

        logData.setDevice(device);
        logData.setLogFileVersion(version);

        logData.setDeviceId(parseInteger(LogFileKeyCLmdoc.DEVICE_ID));
        logData.setSensorNumber(parseInteger(LogFileKeyCLmdoc.SENSOR));
        logData.setSerialNumber(getValueFromKey(LogFileKey.SERIAL));

        // Order matters: parseResult, parseMarkerSection and parseDataSection all convert
        // timestamps with the time zone set in parseConfiguration, and parseAlarmResult walks the
        // alarm list built there.
        parseConfiguration();
        parseResult();
        parseMarkerSection();
        parseDataSection();
        parseErrorSection();

    }

    @Override
    protected boolean deviceSupported(QtagDevices device) {
        // For the base-class check, the only QtagDevices value accepted is CLmdoc.
        return EnumSet.of(QtagDevices.CLmdoc).contains(device);
    }

    private boolean deviceSupported(DevicesCLmdoc device) {
        // Accepts every DevicesCLmdoc value except Unspecified, so a device string that resolves
        // to Unspecified is rejected as unsupported.
        final EnumSet<DevicesCLmdoc> supportedDevices = EnumSet.complementOf(EnumSet.of(DevicesCLmdoc.Unspecified));
        return supportedDevices.contains(device);
    }

    private void parseConfiguration() {
        Configuration config = logData.getConfiguration();
        config.setConfigurationId(getValueFromKey(LogFileKeyCLmdoc.CID));
        config.setLotId(getValueFromKey(LogFileKeyCLmdoc.LOT));
        // The time zone has to be set before the test timestamp below goes through parseCalendar,
        // which would otherwise throw.
        config.setTimeZone(parseTimezone(LogFileKeyCLmdoc.TIMEZONE));
        config.setStartDelay(parseInteger(LogFileKeyCLmdoc.START_DELAY));
        config.setMaxTransportDuration(parseInteger(LogFileKeyCLmdoc.MAX_TRANSPORTATION_DAYS));
        config.setMovingAverageInterval(parseInteger(LogFileKeyCLmdoc.MOVING_AVERAGE));
        config.setMktEnergy(parseFloat(LogFileKeyCLmdoc.MKT_ENERGY));

        //tolerances
        config.setToleranceAboveUpperLimit(parseFloat(LogFileKeyCLmdoc.TOLERANCE_ABOVE_UPPER_LIMIT));
        config.setToleranceBelowLowerLimit(parseFloat(LogFileKeyCLmdoc.TOLERANCE_BELOW_LOWER_LIMIT));
        config.setToleranceWithinLimit(parseFloat(LogFileKeyCLmdoc.TOLERANCE_WITHIN_LIMITS));

        config.setBatteryWarningLimit(parseFloat(LogFileKeyCLmdoc.BATTERY_WARNING_LIMIT));
        config.setTemperatureOffset(parseFloat(LogFileKeyCLmdoc.TEMPERATURE_OFFSET));

        // The flag class depends on the log file version, so this relies on setLogFileVersion
        // having run in parseLogFile.
        parseConfigurationFlags();

        parseUserStrings();
        parseAlarmConfiguration();

        config.setTestResult(parseInteger(LogFileKeyCLmdoc.TEST_RES));
        // Goes through parseCalendar, which throws IllegalArgumentException if the time zone set
        // above is still null.
        config.setTestTimestamp(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TEST_TS)));
        config.setLogInterval(parseInteger(LogFileKeyCLmdoc.LOG_INTERVAL));
    }

    /**
     * All three option values are parsed first, whatever the version. The branches then decide how
     * many of them are used.
     */
    private void parseConfigurationFlags() {
        final int detReport = parseInteger(getValueFromKey(LogFileKeyCLmdoc.DETAILED_REPORT));
        final int dispAndAlgOptions = parseInteger(getValueFromKey(LogFileKeyCLmdoc.DISP_AND_ALG_OPTIONS));
        final int restartableOptions = parseInteger(getValueFromKey(LogFileKeyCLmdoc.RESTARTABLE_OPTIONS));
        IConfigurationFlags configurationFlagInterface;
        // Versions are checked from newest to oldest, so the newest matching class wins. A 1.7 or
        // newer file also reads the EXPIRED value, a 1.6 file gets the three options without it,
        // and any older file keeps only the detailed-report value.
        if (logData.getLogFileVersion().isSameOrNewerLogFileVersion(LogFileVersionCLmdoc.V1_7)) {
            final int expiration = parseInteger(getValueFromKey(LogFileKeyCLmdoc.EXPIRED));
            configurationFlagInterface = new ConfigurationFlagsV1_7(detReport, dispAndAlgOptions, restartableOptions, expiration);
        } else if (logData.getLogFileVersion().isSameOrNewerLogFileVersion(LogFileVersionCLmdoc.V1_6)) {
            configurationFlagInterface = new ConfigurationFlagsV1_6(detReport, dispAndAlgOptions, restartableOptions);
        } else
            configurationFlagInterface = new ConfigurationFlagsV1_0(detReport);

        logData.getConfiguration().setConfigurationFlags(configurationFlagInterface);
    }

    private void parseUserStrings() {
        // The keys are numbered from 1 while the array is indexed from 0, so userStrings[0] holds
        // user string 1. Values are stored as returned, without a null check.
        String[] userStrings = new String[Configuration.NR_OF_USER_STRINGS];
        for (int i = 0; i < Configuration.NR_OF_USER_STRINGS; i++) {
            userStrings[i] = getValueFromKeyWithParam(LogFileKeyCLmdoc.USER_STRING, 0, i + 1);
        }
        logData.getConfiguration().setUserString(userStrings);
    }

    private void parseAlarmConfiguration() {
        // The constructor argument only sets the initial capacity. The list holds just the alarms
        // that pass the checks below, so a list index need not match an alarm number: if alarm 1
        // is absent, alarm 2 sits at index 0.
        ArrayList<AlarmConfiguration> alarmConfigurations = new ArrayList<AlarmConfiguration>(Configuration.NR_OF_ALARMS);
        for (int i = 1; i <= Configuration.NR_OF_ALARMS; i++) {
            String type = getValueFromKeyWithParam(LogFileKeyCLmdoc.ALARM_TYPE, 0, i);
            // An alarm slot with no type is treated as unconfigured and skipped.
            if (type == null)
                continue;

            String tempThreshold;
            String timeThreshold;

            // Type "5" reads its thresholds from the TTE keys. Every other type reads the generic
            // alarm threshold keys.
            if (type.equals("5")) {
                tempThreshold = getValueFromKeyWithParam(LogFileKeyCLmdoc.TTE_TEMPERATURE_THRESHOLD, 0, i);
                timeThreshold = getValueFromKeyWithParam(LogFileKeyCLmdoc.TTE_THRESHOLD, 0, i);
            } else {
                tempThreshold = getValueFromKeyWithParam(LogFileKeyCLmdoc.ALARM_TEMPERATURE_THRESHOLD, 0, i);
                timeThreshold = getValueFromKeyWithParam(LogFileKeyCLmdoc.ALARM_TIME_THRESHOLD, 0, i);
            }

            // An alarm is dropped when either of its thresholds is missing, even if its type is
            // set.
            if (tempThreshold == null || timeThreshold == null)
                continue;

            // The alarm number i is stored with the configuration. parseAlarmResult uses it to
            // find this alarm's result keys.
            alarmConfigurations.add(AlarmConfiguration.parseFromString(type, tempThreshold, timeThreshold, i));
        }

        logData.getConfiguration().setAlarmConfiguration(alarmConfigurations);
    }

    private void parseResult() {
        // Every timestamp here goes through parseCalendar, so the time zone from
        // parseConfiguration must already be set.
        logData.getResult().setTimestampActivated(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_ACTIVATION)));
        logData.getResult().setTimestampStarted(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_START)));
        logData.getResult().setTimestampStopped(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_STOP)));
        logData.getResult().setTransportTimeInDays(parseInteger(getValueFromKey(LogFileKeyCLmdoc.TRANSPORT_TIME)));
        logData.getResult().setTimestampBattTemp(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_BATTERY_TEMPERATURE)));
        logData.getResult().setTimestampBattCrit(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_BATTERY_CRITICAL)));

        logData.getResult().setMinT(parseFloat(getValueFromKey(LogFileKeyCLmdoc.TEMPERATURE_MINIMUM)));
        logData.getResult().setMaxT(parseFloat(getValueFromKey(LogFileKeyCLmdoc.TEMPERATURE_MAXIMUM)));
        logData.getResult().setTsMinT(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_TEMPERATURE_MINIMUM)));
        logData.getResult().setTsMaxT(parseCalendar(getValueFromKey(LogFileKeyCLmdoc.TIMESTAMP_TEMPERATURE_MAXIMUM)));
        logData.getResult().setMkt(parseFloat(getValueFromKey(LogFileKeyCLmdoc.MKT)));
        logData.getResult().setAvrgT(parseFloat(getValueFromKey(LogFileKeyCLmdoc.TEMPERATURE_AVERAGE)));
        parseAlarmResult();
    }

    /**
     * For each configured alarm, one result object is built per recorded occurrence. Alarms that
     * were skipped during configuration get no results, even if result keys exist for them.
     */
    private void parseAlarmResult() {
        for (AlarmConfiguration alarmConfig : logData.getConfiguration().getAlarmConfiguration()) {
            int alarmNr = alarmConfig.getAlarmNumber();
            // The number of occurrences is the number of values stored under this raw key. For
            // alarm 3 the key is "Res.Alarm.3.TS S"; if it holds two values, the loop runs with
            // indexes 0 and 1.
            String key = String.format("Res.Alarm.%d.TS S", alarmNr);
            int nrOfAlarmsOccured = getNumberOfValueStrings(key);

            for (int i = 0; i < nrOfAlarmsOccured; i++) {
                // Types not listed in this switch add nothing.
                switch (alarmConfig.getType()) {
                    case ACCUMULATED_ABOVE:
                    case ACCUMULATED_BELOW:
                        logData.getResult().addAlarm(parseAccumulatedAlarm(alarmConfig, alarmNr, i));
                        break;
                    case SINGLE_ABOVE:
                    case SINGLE_BELOW:
                        logData.getResult().addAlarm(parseSingleEventAlarm(alarmConfig, alarmNr, i));
                        break;
                    case TTE:
                        logData.getResult().addAlarm(parseTTEAlarm(alarmConfig, alarmNr, i));
                        break;
                }
            }
        }
    }

    @NotNull
    private SingleEventAlarm parseSingleEventAlarm(AlarmConfiguration alarmConfig, int alarmNr, int alarmIdx) {
        SingleEventAlarm singleEventAlarm = new SingleEventAlarm(alarmConfig, alarmNr);
        singleEventAlarm.setAlarmStartDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM_START, alarmIdx, alarmNr)));
        singleEventAlarm.setAlarmDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM, alarmIdx, alarmNr)));
        singleEventAlarm.setAlarmEndDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM_END, alarmIdx, alarmNr)));
        singleEventAlarm.setAlarmDuration(parseInteger(getValueFromKeyWithParam(LogFileKeyCLmdoc.ALARM_DURATION, alarmIdx, alarmNr)));
        singleEventAlarm.setTempExtremeDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_TEMPERATURE_EXTREMUM, alarmIdx, alarmNr)));
        singleEventAlarm.setTempExtremeValue(parseFloat(getValueFromKeyWithParam(LogFileKeyCLmdoc.TEMPERATURE_EXTREMUM, alarmIdx, alarmNr)));
        return singleEventAlarm;
    }

    @NotNull
    private AccumulatedAlarm parseAccumulatedAlarm(AlarmConfiguration alarmConfig, int alarmNr, int alarmIdx) {
        AccumulatedAlarm accumulatedAlarm = new AccumulatedAlarm(alarmConfig, alarmNr);
        accumulatedAlarm.setAlarmStartDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM_START, alarmIdx, alarmNr)));
        accumulatedAlarm.setAlarmDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM, alarmIdx, alarmNr)));
        accumulatedAlarm.setAlarmDuration(parseInteger(getValueFromKeyWithParam(LogFileKeyCLmdoc.ALARM_DURATION, alarmIdx, alarmNr)));
        return accumulatedAlarm;
    }

    @NotNull
    private TTEAlarm parseTTEAlarm(AlarmConfiguration alarmConfig, int alarmNr, int alarmIdx) {
        TTEAlarm tteAlarm = new TTEAlarm(alarmConfig, alarmNr);
        tteAlarm.setAlarmStartDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM_START, alarmIdx, alarmNr)));
        tteAlarm.setAlarmDate(parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.TIMESTAMP_ALARM, alarmIdx, alarmNr)));
        tteAlarm.setTteValue(parseInteger(getValueFromKeyWithParam(LogFileKeyCLmdoc.TTE_VALUE, alarmIdx, alarmNr)));
        return tteAlarm;
    }

    private void parseDataSection() {
        // A file without a "Data" section leaves the log point list unchanged.
        ArrayList<String[]> logpoints = logFileRawData.getTabSeparatedData().get("Data");
        if (logpoints == null)
            return;

        String[] header = logpoints.get(0);
        // The first row must match all three column titles exactly. If it does not, the whole
        // section is ignored and no points are added.
        if (header[0].equals("yyyy-MM-dd hh:mm") && header[1].equals("T") && header[2].equals("Out of limits")) {
            // The header is removed from the list itself before the rows are read.
            logpoints.remove(0); // remove header

            for (String[] logpoint : logpoints) {
                LogPointCLmdoc logPoint = parseLogPoint(logpoint);
                // Rows with fewer than two columns give null from parseLogPoint and are skipped.
                if (logPoint != null)
                    logData.getLogPoints().add(logPoint);
            }
        }
    }

    private void parseMarkerSection() {
        ArrayList<String[]> markers = logFileRawData.getTabSeparatedData().get("Marker");
        if (markers == null)
            return;

        String[] header = markers.get(0);
        // Same header check as the data section, with the columns in marker order: name,
        // temperature, timestamp.
        if (header[0].equals("Number") && header[1].equals("T") && header[2].equals("yyyy-MM-dd hh:mm")) {
            markers.remove(0); // remove header

            for (String[] markerStrings : markers) {
                Marker marker = parseMarker(markerStrings);
                if (marker != null)
                    logData.getMarkers().add(marker);
            }
        }
    }

    private void parseErrorSection() {
        // Error numbers 0 to 98 are probed. For example, if "Error.4.Err Count" exists, the count
        // and timestamp are read with parameter 4, and the error is stored with number 4.
        if (logFileRawData.containsErrors()) {
            for (int i = 0; i < 99; i++) {
                String key = String.format("Error.%d.Err Count", i);
                if (logFileRawData.getKeyValueData().containsKey(key)) {
                    int errorCount = parseInteger(getValueFromKeyWithParam(LogFileKeyCLmdoc.ERR_COUNT, 0, i));
                    Calendar calendar = parseCalendar(getValueFromKeyWithParam(LogFileKeyCLmdoc.ERR_TIMESTAMP, 0, i));
                    // An error is stored only if its timestamp converts to a non-null Calendar.
                    if (calendar != null)
                        logData.getErrors().add(new ErrorQtagDevices(i, errorCount, calendar));
                }
            }
        }
    }

    @Nullable
    private Marker parseMarker(@NotNull String[] strings) {
        Marker marker = null;
        // Rows with fewer than three columns give null. Float.parseFloat throws
        // NumberFormatException on a temperature that is not a number.
        if (strings.length >= 3) {
            String name = strings[0];
            float temperature = Float.parseFloat(strings[1]);
            // Converts the timestamp with the configured time zone directly, without
            // parseCalendar's null check on the zone.
            Calendar calendar = CalendarUtils.parseAsCalendar(strings[2], logData.getConfiguration().getTimeZone());
            marker = new Marker(name, calendar, temperature);
        }
        return marker;
    }

    /**
     * A key that is absent counts as zero values.
     */
    private int getNumberOfValueStrings(String key) {
        ArrayList<String> arrayList = logFileRawData.getKeyValueData().get(key);
        if (arrayList == null)
            return 0;
        else return arrayList.size();
    }

    /**
     * Every timestamp read from key-value entries goes through here. It fails fast when
     * parseConfiguration has not set a time zone yet.
     */
    private Calendar parseCalendar(String aValue) {
        TimeZone timeZone = logData.getConfiguration().getTimeZone();
        if (timeZone == null) throw new IllegalArgumentException("Timezone not initialized");
        return parseCalendarFromTimestamp(aValue, timeZone);
    }

    private LogPointCLmdoc parseLogPoint(String[] strings) {
        return parseLogPoint(strings, logData.getConfiguration().getTimeZone());
    }

    /**
     * Protected, so a caller can supply the time zone. A row needs at least two columns, otherwise
     * null is returned. Example: {"ts","--.-","X"} gives NaN and out of limits, {"ts","4.5"} gives
     * 4.5 and false.
     */
    protected LogPointCLmdoc parseLogPoint(@NotNull String[] strings, TimeZone timezone) {
        Calendar calendar;
        float temperature;
        LogPointCLmdoc logPoint = null;
        boolean outOfLimits = false;

        if (strings.length >= 2) {
            calendar = CalendarUtils.parseAsCalendar(strings[0], timezone);
            // The placeholder "--.-" becomes NaN instead of reaching parseFloat, which would throw
            // on it.
            temperature = strings[1].equals("--.-") ? Float.NaN : Float.parseFloat(strings[1]);
            // Any 'x' or 'X' in the third column marks the point out of limits. A missing third
            // column means within limits.
            outOfLimits = strings.length >= 3 && (strings[2].contains("x") || strings[2].contains("X"));
            logPoint = new LogPointCLmdoc(calendar, temperature, outOfLimits);
        }
        return logPoint;
    }
}
