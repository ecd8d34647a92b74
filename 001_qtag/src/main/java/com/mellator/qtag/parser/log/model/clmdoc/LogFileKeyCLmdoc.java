/*
 * Defines the keys a CLmdoc log file can contain, each mapped to one or more key names grouped
 * under section prefixes such as "Conf.", "Res." and "Error.". The names are read through
 * getKeyNames from the ILogFileKey contract, and some constants list more than one name. Indexed
 * entries come in two forms: a pattern with a %d placeholder for the alarm or error index, and,
 * for most groups, concrete copies with the index filled in. toString joins a constant's names
 * with commas for display.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.ILogFileKey;

import java.util.ArrayList;
import java.util.Collections;

public enum LogFileKeyCLmdoc implements ILogFileKey {
    VERSION("Vers"),
    SENSOR("Sensor"),
    DEVICE_ID("Device ID"),
    // Error Section
    ERR_COUNT("Error.%d.Err Count"),
    ERR_TIMESTAMP("Error.%d.Err TS"),
    ERR_MOD("Error.%d.Err Mod"),
    ERR_LINE("Error.%d.Err Ln"),
    // Configuration Section
    PCB("Conf.PCB"),
    CID("Conf.CID"),
    LOT("Conf.Lot"),
    TIMEZONE("Conf.Zone"),
    START_DELAY("Conf.Start Delay"),
    MAX_TRANSPORTATION_DAYS("Conf.Max Transport"),
    MOVING_AVERAGE("Conf.Moving Avrg"),
    MKT_ENERGY("Conf.MKT Energy"),
    DETAILED_REPORT("Conf.Det Report"),
    DISP_AND_ALG_OPTIONS("Conf.Display and Algorithm Options"),
    TOLERANCE_WITHIN_LIMITS("Conf.Tol Within Limits"),
    /**
     * Both tolerance limit keys list "Conf.Tol Out Of Limits" as their second name, so that one
     * name appears in the name lists of two constants.
     */
    TOLERANCE_ABOVE_UPPER_LIMIT("Conf.Tol Above Upper Limit",
            "Conf.Tol Out Of Limits"),
    TOLERANCE_BELOW_LOWER_LIMIT("Conf.Tol Below Lower Limit",
            "Conf.Tol Out Of Limits"),
    BATTERY_WARNING_LIMIT("Conf.Batt Warning Limit"),
    TEMPERATURE_OFFSET("Conf.Temp Offset"),
    /**
     * USER_STRING is the %d pattern, and USER_STRING_1 to USER_STRING_3 spell out what it yields
     * for indices 1 to 3. The alarm groups below follow the same scheme for indices 1 to 5.
     */
    USER_STRING("Conf.User String %d"),
    USER_STRING_1("Conf.User String 1"),
    USER_STRING_2("Conf.User String 2"),
    USER_STRING_3("Conf.User String 3"),
    MAX_RESTARTS("Conf.Max Restarts"),
    MAX_RUNNING_TIME("Conf.Max Running Time"),
    RESTARTABLE_OPTIONS("Conf.Restartable Options"),
    TIMESTAMP_FIXED_START("Conf.TS Fixed Start"),
    TIMESTAMP_EXPIRATION("Conf.TS Expiration"),
    TEST_RES("Conf.Test Res"),
    TEST_TS("Conf.Test TS"),
    LOG_INTERVAL("Conf.Logging Interval"),
    EXPIRED("Conf.Expired"),
    TIMESTAMP_EXPECTED_EXP("Conf.TS Expected Exp"),
    ALARM_TYPE("Conf.Alarm.%d.Type"),
    ALARM_TYPE_1("Conf.Alarm.1.Type"),
    ALARM_TYPE_2("Conf.Alarm.2.Type"),
    ALARM_TYPE_3("Conf.Alarm.3.Type"),
    ALARM_TYPE_4("Conf.Alarm.4.Type"),
    ALARM_TYPE_5("Conf.Alarm.5.Type"),
    ALARM_TIME_THRESHOLD("Conf.Alarm.%d.t AL"),
    ALARM_TIME_THRESHOLD_1("Conf.Alarm.1.t AL"),
    ALARM_TIME_THRESHOLD_2("Conf.Alarm.2.t AL"),
    ALARM_TIME_THRESHOLD_3("Conf.Alarm.3.t AL"),
    ALARM_TIME_THRESHOLD_4("Conf.Alarm.4.t AL"),
    ALARM_TIME_THRESHOLD_5("Conf.Alarm.5.t AL"),
    ALARM_TEMPERATURE_THRESHOLD("Conf.Alarm.%d.T AL"),
    ALARM_TEMPERATURE_THRESHOLD_1("Conf.Alarm.1.T AL"),
    ALARM_TEMPERATURE_THRESHOLD_2("Conf.Alarm.2.T AL"),
    ALARM_TEMPERATURE_THRESHOLD_3("Conf.Alarm.3.T AL"),
    ALARM_TEMPERATURE_THRESHOLD_4("Conf.Alarm.4.T AL"),
    ALARM_TEMPERATURE_THRESHOLD_5("Conf.Alarm.5.T AL"),
    TTE_TEMPERATURE_THRESHOLD("Conf.Alarm.%d.T EL"),
    TTE_TEMPERATURE_THRESHOLD_1("Conf.Alarm.1.T EL"),
    TTE_TEMPERATURE_THRESHOLD_2("Conf.Alarm.2.T EL"),
    TTE_TEMPERATURE_THRESHOLD_3("Conf.Alarm.3.T EL"),
    TTE_TEMPERATURE_THRESHOLD_4("Conf.Alarm.4.T EL"),
    TTE_TEMPERATURE_THRESHOLD_5("Conf.Alarm.5.T EL"),

    TTE_THRESHOLD("Conf.Alarm.%d.E AL"),
    TTE_THRESHOLD_1("Conf.Alarm.1.E AL"),
    TTE_THRESHOLD_2("Conf.Alarm.2.E AL"),
    TTE_THRESHOLD_3("Conf.Alarm.3.E AL"),
    TTE_THRESHOLD_4("Conf.Alarm.4.E AL"),
    TTE_THRESHOLD_5("Conf.Alarm.5.E AL"),
    //Results Section
    TRANSPORT_TIME("Res.Transport"),
    /**
     * TIMESTAMP_ACTIVATION and TIMESTAMP_START hold the same two names in opposite order, so each
     * constant's first name is its own key and its second is the other's.
     */
    TIMESTAMP_ACTIVATION("Res.TS Actv", "Res.TS Start"),
    TIMESTAMP_START_TRIGGER("Res.TS Start Trig"),
    TIMESTAMP_START_REASON("Res.Start Reason"),

    TIMESTAMP_START("Res.TS Start", "Res.TS Actv"),
    TIMESTAMP_STOP("Res.TS Stop"),
    TIMESTAMP_ALARM_START("Res.Alarm.%d.TS S"),
    TIMESTAMP_ALARM_START_1("Res.Alarm.1.TS S"),
    TIMESTAMP_ALARM_START_2("Res.Alarm.2.TS S"),
    TIMESTAMP_ALARM_START_3("Res.Alarm.3.TS S"),
    TIMESTAMP_ALARM_START_4("Res.Alarm.4.TS S"),
    TIMESTAMP_ALARM_START_5("Res.Alarm.5.TS S"),
    ALARM_DURATION("Res.Alarm.%d.t A"),
    ALARM_DURATION_1("Res.Alarm.1.t A"),
    ALARM_DURATION_2("Res.Alarm.2.t A"),
    ALARM_DURATION_3("Res.Alarm.3.t A"),
    ALARM_DURATION_4("Res.Alarm.4.t A"),
    ALARM_DURATION_5("Res.Alarm.5.t A"),
    TIMESTAMP_ALARM("Res.Alarm.%d.TS A"),
    TIMESTAMP_ALARM_1("Res.Alarm.1.TS A"),
    TIMESTAMP_ALARM_2("Res.Alarm.2.TS A"),
    TIMESTAMP_ALARM_3("Res.Alarm.3.TS A"),
    TIMESTAMP_ALARM_4("Res.Alarm.4.TS A"),
    TIMESTAMP_ALARM_5("Res.Alarm.5.TS A"),
    TIMESTAMP_ALARM_END("Res.Alarm.%d.TS E"),
    TIMESTAMP_ALARM_END_1("Res.Alarm.1.TS E"),
    TIMESTAMP_ALARM_END_2("Res.Alarm.2.TS E"),
    TIMESTAMP_ALARM_END_3("Res.Alarm.3.TS E"),
    TIMESTAMP_ALARM_END_4("Res.Alarm.4.TS E"),
    TIMESTAMP_ALARM_END_5("Res.Alarm.5.TS E"),
    TIMESTAMP_TEMPERATURE_EXTREMUM("Res.Alarm.%d.TS M"),
    TIMESTAMP_TEMPERATURE_EXTREMUM_1("Res.Alarm.1.TS M"),
    TIMESTAMP_TEMPERATURE_EXTREMUM_2("Res.Alarm.2.TS M"),
    TIMESTAMP_TEMPERATURE_EXTREMUM_3("Res.Alarm.3.TS M"),
    TIMESTAMP_TEMPERATURE_EXTREMUM_4("Res.Alarm.4.TS M"),
    TIMESTAMP_TEMPERATURE_EXTREMUM_5("Res.Alarm.5.TS M"),
    TEMPERATURE_EXTREMUM("Res.Alarm.%d.T M"),
    TEMPERATURE_EXTREMUM_1("Res.Alarm.1.T M"),
    TEMPERATURE_EXTREMUM_2("Res.Alarm.2.T M"),
    TEMPERATURE_EXTREMUM_3("Res.Alarm.3.T M"),
    TEMPERATURE_EXTREMUM_4("Res.Alarm.4.T M"),
    TEMPERATURE_EXTREMUM_5("Res.Alarm.5.T M"),
    TTE_VALUE("Res.Alarm.%d.E A"),
    TTE_VALUE_1("Res.Alarm.1.E A"),
    TTE_VALUE_2("Res.Alarm.2.E A"),
    TTE_VALUE_3("Res.Alarm.3.E A"),
    TTE_VALUE_4("Res.Alarm.4.E A"),
    TTE_VALUE_5("Res.Alarm.5.E A"),


    TIMESTAMP_BATTERY_TEMPERATURE("Res.TS Batt Temp"),
    TIMESTAMP_BATTERY_CRITICAL("Res.TS Batt Crit"),
    MKT("Res.MKT"),
    TEMPERATURE_AVERAGE("Res.Avrg T"),
    TEMPERATURE_MINIMUM("Res.Min T"),
    TEMPERATURE_MAXIMUM("Res.Max T"),
    TIMESTAMP_TEMPERATURE_MINIMUM("Res.TS Min T"),
    TIMESTAMP_TEMPERATURE_MAXIMUM("Res.TS Max T"),
    RUN_NUMBER("Res.Run Number"),
    // Data Section
    DATA("Data"),
    // Marker Section
    MARKER("Marker"),
    // Encrypted Data - Section
    ENCRYPTED_DATA_LENGTH("EncryptedData.EncryptedDataLength"),
    // Signature
    SIGNATURE("Sig"),
    ;

    /**
     * Holds the names in declaration order and is set once by a constructor. getKeyNames hands out
     * this same list, not a copy, so any change to it is seen by every user of the constant.
     */
    private ArrayList<String> keyNames;

    /**
     * Used by the constants with two names; copies the varargs array into the list in order.
     */
    LogFileKeyCLmdoc(String... keys){
        keyNames = new ArrayList<>(keys.length);
        Collections.addAll(keyNames, keys);
    }

    /**
     * Java picks this fixed-arity overload for every single-name constant, because fixed-arity
     * matches are tried before varargs ones.
     */
    LogFileKeyCLmdoc(String key) {
        keyNames = new ArrayList<>(1);
        keyNames.add(key);
    }

    @Override
    public ArrayList<String> getKeyNames(){
        return keyNames;
    }

    /**
     * TIMESTAMP_START prints "Res.TS Start,Res.TS Actv" and VERSION prints "Vers".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keyNames) {
            stringBuilder.append(key).append(",");
        }

        // Drops the trailing comma left by the loop. Every constant declares at least one name, so
        // the builder is never empty here.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
