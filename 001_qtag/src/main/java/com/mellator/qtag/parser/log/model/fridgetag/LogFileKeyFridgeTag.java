/*
 * Lists the keys used to read a fridge-tag log file, grouped by dotted prefix: top-level fields,
 * Errors, Conf, Hist, then the data and signature parts. Each constant holds one or more key
 * strings, exposed through getKeyNames for ILogFileKey. Keys containing %d are templates for
 * indexed entries and must be formatted with an index before they match a real key.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.ILogFileKey;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public enum LogFileKeyFridgeTag implements ILogFileKey {

    /**
     * Generic Keys
     */
    VERSION("Vers"),
    SENSOR("Sensor"),
    EXT_SENSOR("Ext Sensor"),

    /**
     * Error stats
     */
    ERR_COUNT("Errors.%d.Err Count"),
    /**
     * Like ERR_COUNT, the index selects which error entry is read, e.g. String.format on
     * "Errors.%d.Err TS" with 2 gives "Errors.2.Err TS".
     */
    ERR_TIMESTAMP("Errors.%d.Err TS"),
    ERR_MOD("Errors.%d.Err Mod"),
    ERR_LINE("Errors.%d.Err Ln"),

    /**
     * Configuration keys
     */
    PCB("Conf.PCB"),
    CID("Conf.CID"),
    LOT("Conf.Lot"),
    TIMEZONE("Conf.Zone"),
    MOVING_AVERAGE("Conf.Moving Avrg"),
    DETAILED_REPORT("Conf.Det Report"),
    BATTERY_WARNING_LIMIT("Conf.Batt Warning Limit"),

    TEMPERATURE_SENSOR_OFFSET_INT("Conf.Int Sensor.Offset"),
    TEMPERATURE_SENSOR_OFFSET_EXT("Conf.Ext Sensor.Offset"),
    TEMPERATURE_SENSOR_TIMEOUT_INT("Conf.Int Sensor.Timeout"),
    TEMPERATURE_SENSOR_TIMEOUT_EXT("Conf.Ext Sensor.Timeout"),

    USER_ALARM_CONFIG_ENABLED("Conf.User Alarm Config"),
    USER_CLOCK_CHANGE_ALLOWED("Conf.User Clock Config"),

    MEASUREMENT_DELAY("Conf.Measurement delay"),
    TEST_RES("Conf.Test Res"),
    TEST_TS("Conf.Test TS"),
    /**
     * The generic alarm keys take the alarm index, and the LOWER and UPPER variants are the same
     * keys with index 0 and 1 already filled in. "t AL" and "T AL" differ only by letter case, so
     * time and temperature thresholds are told apart only by case-sensitive matching.
     */
    ALARM_TIME_THRESHOLD("Conf.Alarm.%d.t AL"),
    ALARM_LOWER_TIME_THRESHOLD("Conf.Alarm.0.t AL"),
    ALARM_UPPER_TIME_THRESHOLD("Conf.Alarm.1.t AL"),
    ALARM_TEMPERATURE_THRESHOLD("Conf.Alarm.%d.T AL"),
    ALARM_LOWER_TEMPERATURE_THRESHOLD("Conf.Alarm.0.T AL"),
    ALARM_UPPER_TEMPERATURE_THRESHOLD("Conf.Alarm.1.T AL"),
    REPORT_HISTORY_LENGTH("Conf.Report history length"),
    LOGGING_INTERVAL("Conf.Logging Interval"),


    /**
     * Data of a history report
     */
    TIMESTAMP_ACTIVATION("Hist.TS Actv"),
    TIMESTAMP_REPORT_CREATION("Hist.TS Report Creation"),


    /**
     * History keys take the day index, e.g. "Hist.%d.Min T" with 5 becomes "Hist.5.Min T". Alarm
     * entries nest a second, fixed alarm index 0 or 1 inside that path.
     */
    HISTORY_DATE("Hist.%d.Date"),
    TEMPERATURE_MINIMUM("Hist.%d.Min T"),
    TIME_TEMPERATURE_MINIMUM("Hist.%d.TS Min T"),
    TEMPERATURE_MAXIMUM("Hist.%d.Max T"),
    TIME_TEMPERATURE_MAXIMUM("Hist.%d.TS Max T"),
    TEMPERATURE_AVERAGE("Hist.%d.Avrg T"),

    TIME_ALARM_LOWER("Hist.%d.Alarm.0.TS A"),
    ALARM_DURATION_LOWER("Hist.%d.Alarm.0.t Acc"),
    TEMPERATURE_AMBIENT_ALARM_LOWER("Hist.%d.Alarm.0.T Amb"),
    CONFIRMED_ALARM_LOWER("Hist.%d.Alarm.0.C A"),

    TIME_ALARM_UPPER("Hist.%d.Alarm.1.TS A"),
    ALARM_DURATION_UPPER("Hist.%d.Alarm.1.t Acc"),
    TEMPERATURE_AMBIENT_ALARM_UPPER("Hist.%d.Alarm.1.T Amb"),
    CONFIRMED_ALARM_UPPER("Hist.%d.Alarm.1.C A"),

    TIMEOUT_DURATION_EXT_SENSOR("Hist.%d.Ext Sensor timeout.t AccST"),
    TIME_TIMEOUT_EXT_SENSOR("Hist.%d.Ext Sensor timeout.TS ST"),

    TIMEOUT_DURATION_INT_SENSOR("Hist.%d.Int Sensor timeout.t AccST"),
    TIME_TIMEOUT_INT_SENSOR("Hist.%d.Int Sensor timeout.TS ST"),

    EVENTS("Hist.%d.Events"),
    TIME_HIST_CHECKED_AM("Hist.%d.Checked.TS AM"),
    TIME_HIST_CHECKED_PM("Hist.%d.Checked.TS PM"),

    /**
     * Data part
     */
    DATA("Data"),

    /**
     * Signature part
     */
    SIGNATURE("Sig");

    private ArrayList<String> keyNames;


    /**
     * Constructor with more than one key
     */
    LogFileKeyFridgeTag(@NotNull String... keys) {
        keyNames = new ArrayList<>(keys.length);
        Collections.addAll(keyNames, keys);
    }

    /**
     * Constructor with one key
     */
    LogFileKeyFridgeTag(String keyName) {
        // A call with one string resolves to this constructor, since Java prefers a non-varargs
        // match.
        keyNames = new ArrayList<>(1);
        keyNames.add(keyName);
    }

    @Override
    public ArrayList<String> getKeyNames() {
        return keyNames;
    }

    @Override
    @NotNull
    public String toString() {
        // Joins the key names with commas and drops the trailing one, so a single-key constant
        // prints just its key, e.g. VERSION prints "Vers". Every constant here has at least one
        // key, which keeps deleteCharAt from running on an empty builder.
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keyNames) {
            stringBuilder.append(key).append(",");
        }

        // remove last comma
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
