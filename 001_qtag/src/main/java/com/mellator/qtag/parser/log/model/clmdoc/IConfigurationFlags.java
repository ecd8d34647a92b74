/*
 * Common set of boolean queries over a configuration's flag words, implemented once per log file
 * layout version.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

public interface IConfigurationFlags {

    /**
     * Backed by a differently named constant in each version: ALARM_DATA_HASHED in V1_0 and
     * ENCRYPT_ALARM_ASCII in V1_6.
     */
    public boolean isAlarmDataEncrypted();
    public boolean showConfigColumn();
    public boolean showDurationColumn();
    public boolean showPdfGraph();

    public boolean showCumulativeAlarmTime();
    public boolean doNotShowAlarmThresholds();

    /**
     * In ConfigurationFlagsV1_0 these five return fixed values, true only for the start button.
     */
    public boolean isStartWithStartButtonAllowed();
    public boolean isAutostartAllowed();
    public boolean isUpdateOfConfigurationAllowed();
    public boolean isUpdateOfUserSpecificInformationAllowed();
    public boolean isRestartAllowedWithValidFileOnly();


    // Reasons for the tag to be expired
    public boolean isMaxTransportDurationReached();
    public boolean isExpirationDateReached();
    public boolean isMaxNumberOfStartsReached();
    public boolean isBatteryLow();
    // If one of the four above is true...
    public boolean isTagExpired();
}
