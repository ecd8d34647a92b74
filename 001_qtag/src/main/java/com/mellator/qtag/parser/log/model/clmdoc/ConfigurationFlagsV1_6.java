/*
 * Decodes three raw option words into the IConfigurationFlags queries. detReport covers report
 * display and alarm encryption, dispAndAlgOptions covers alarm display and two extra options, and
 * restartableOptions covers start and update permissions. Each bit query pairs one stored value
 * with the enum naming its constants and asks BitField about one constant. The expiry queries have
 * no data here and return false; ConfigurationFlagsV1_7 extends this class to add them.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.BitField;

public class ConfigurationFlagsV1_6 implements IConfigurationFlags {

    /**
     * Stored unchanged from the constructor; decoding happens afresh on every query.
     */
    private int detReportValue;
    private int dispAndAlgOptionsValue;
    private int restartableOptionsValue;


    /**
     * Compared with the V1_0 enum, ENCRYPT_ALARM_ASCII takes the third place and SHOW_PDF_GRAPH
     * follows it, while cumulative alarm time and the threshold flag moved to DispAlgOptions.
     */
    private enum DetReportV2 {
        SHOW_CONFIG_COLUMN,
        SHOW_DURATION_COLUMN,
        ENCRYPT_ALARM_ASCII,
        SHOW_PDF_GRAPH;
    }

    private enum DispAlgOptions {
        ALARM_MONITORING_INTERRUPT,
        STATUS_INFO_DISPLAY,
        SHOW_CUMULATIVE_ALARM_TIME,
        DO_NOT_SHOW_ALARM_THRESHOLDS;
    }

    /**
     * Names here differ from the queries using them: autostart reads START_WITH_USERCONFIG_ALLOWED
     * and restart with a valid file reads RESTART_VALID_USERCONFIG_ONLY.
     */
    private enum RestartableOptions {
        START_WITH_STARTBUTTON_ALLOWED,
        START_WITH_USERCONFIG_ALLOWED,
        UPDATE_USERCONFIG_ALLOWED,
        UPDATE_USERSPECIFIC_INFO_ALLOWED,
        RESTART_VALID_USERCONFIG_ONLY;
    }

    /**
     * All three words are plain ints, so passing them in the wrong order still compiles and
     * silently mixes up the flags.
     */
    public ConfigurationFlagsV1_6(int detReport, int dispAndAlgOptions, int restartableOptions) {
        this.detReportValue = detReport;
        this.dispAndAlgOptionsValue = dispAndAlgOptions;
        this.restartableOptionsValue = restartableOptions;
    }

    @Override
    public boolean isAlarmDataEncrypted() {
        return BitField.isBitSet(DetReportV2.class, detReportValue, DetReportV2.ENCRYPT_ALARM_ASCII);
    }

    @Override
    public boolean showConfigColumn() {
        return BitField.isBitSet(DetReportV2.class, detReportValue, DetReportV2.SHOW_CONFIG_COLUMN);
    }

    @Override
    public boolean showDurationColumn() {
        return BitField.isBitSet(DetReportV2.class, detReportValue, DetReportV2.SHOW_DURATION_COLUMN);
    }

    @Override
    public boolean showPdfGraph() {
        return BitField.isBitSet(DetReportV2.class, detReportValue, DetReportV2.SHOW_PDF_GRAPH);
    }

    @Override
    public boolean showCumulativeAlarmTime() {
        return BitField.isBitSet(DispAlgOptions.class, dispAndAlgOptionsValue, DispAlgOptions.SHOW_CUMULATIVE_ALARM_TIME);
    }

    @Override
    public boolean doNotShowAlarmThresholds() {
        return BitField.isBitSet(DispAlgOptions.class, dispAndAlgOptionsValue, DispAlgOptions.DO_NOT_SHOW_ALARM_THRESHOLDS);
    }

    /**
     * This and statusInfoDisplayEnabled are not in IConfigurationFlags, so callers need the
     * concrete type to use them.
     */
    public boolean alarmMonitoringInterruptEnabled() {
        return BitField.isBitSet(DispAlgOptions.class, dispAndAlgOptionsValue, DispAlgOptions.ALARM_MONITORING_INTERRUPT);
    }

    public boolean statusInfoDisplayEnabled() {
        return BitField.isBitSet(DispAlgOptions.class, dispAndAlgOptionsValue, DispAlgOptions.STATUS_INFO_DISPLAY);
    }

    @Override
    public boolean isStartWithStartButtonAllowed() {
        return BitField.isBitSet(RestartableOptions.class, restartableOptionsValue, RestartableOptions.START_WITH_STARTBUTTON_ALLOWED);
    }

    @Override
    public boolean isAutostartAllowed() {
        return BitField.isBitSet(RestartableOptions.class, restartableOptionsValue, RestartableOptions.START_WITH_USERCONFIG_ALLOWED);
    }

    @Override
    public boolean isUpdateOfConfigurationAllowed() {
        return BitField.isBitSet(RestartableOptions.class, restartableOptionsValue, RestartableOptions.UPDATE_USERCONFIG_ALLOWED);
    }

    @Override
    public boolean isUpdateOfUserSpecificInformationAllowed() {
        return BitField.isBitSet(RestartableOptions.class, restartableOptionsValue, RestartableOptions.UPDATE_USERSPECIFIC_INFO_ALLOWED);
    }

    @Override
    public boolean isRestartAllowedWithValidFileOnly() {
        return BitField.isBitSet(RestartableOptions.class, restartableOptionsValue, RestartableOptions.RESTART_VALID_USERCONFIG_ONLY);
    }

    /**
     * Overridden in ConfigurationFlagsV1_7, which has the expiry word that these four queries and
     * isTagExpired need.
     */
    @Override
    public boolean isMaxTransportDurationReached() {
        return false;
    }

    @Override
    public boolean isExpirationDateReached() {
        return false;
    }

    @Override
    public boolean isMaxNumberOfStartsReached() {
        return false;
    }

    @Override
    public boolean isBatteryLow() {
        return false;
    }

    @Override
    public boolean isTagExpired() {
        return false;
    }
}
