/*
 * Decodes the single detReport bit field of the oldest configuration layout into the
 * IConfigurationFlags queries. The six display and alarm-data queries each hand BitField the
 * DetReportV1 type, the stored value and one constant. The restart and expiry queries have no
 * backing data in this layout and return fixed answers, true only for the start button.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.BitField;

public class ConfigurationFlagsV1_0 implements IConfigurationFlags {

    /**
     * The constants serve only as keys for BitField lookups in detReportValue; their set and order
     * differ from DetReportV2 in ConfigurationFlagsV1_6.
     */
    private enum DetReportV1 {
        SHOW_CONFIG_COLUMN,
        SHOW_DURATION_COLUMN,
        SHOW_CUMULATIVE_ALARM_TIME,
        SHOW_PDF_GRAPH,
        DO_NOT_SHOW_ALARM_THRESHOLDS,
        ALARM_DATA_HASHED
    }

    private int detReportValue;

    public ConfigurationFlagsV1_0(int detReport) {
        detReportValue = detReport;
    }

    @Override
    public boolean showConfigColumn() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.SHOW_CONFIG_COLUMN);
    }

    @Override
    public boolean showDurationColumn() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.SHOW_DURATION_COLUMN);
    }

    @Override
    public boolean showPdfGraph() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.SHOW_PDF_GRAPH);
    }

    @Override
    public boolean showCumulativeAlarmTime() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.SHOW_CUMULATIVE_ALARM_TIME);
    }

    @Override
    public boolean doNotShowAlarmThresholds() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.DO_NOT_SHOW_ALARM_THRESHOLDS);
    }

    /**
     * Answers the encryption query from the ALARM_DATA_HASHED constant.
     */
    @Override
    public boolean isAlarmDataEncrypted() {
        return BitField.isBitSet(DetReportV1.class, detReportValue, DetReportV1.ALARM_DATA_HASHED);
    }

    /**
     * Same lookup as the public queries, for any DetReportV1 constant chosen by the caller.
     */
    protected boolean isBitSet(DetReportV1 bit) {
        return BitField.isBitSet(DetReportV1.class, detReportValue, bit);
    }

    @Override
    public boolean isTagExpired() {
        return false;
    }

    @Override
    public boolean isAutostartAllowed() {
        return false;
    }

    @Override
    public boolean isUpdateOfConfigurationAllowed() {
        return false;
    }

    @Override
    public boolean isUpdateOfUserSpecificInformationAllowed() {
        return false;
    }

    @Override
    public boolean isRestartAllowedWithValidFileOnly() {
        return false;
    }

    /**
     * The only fixed answer that is true, so this layout always reports start by button as
     * allowed.
     */
    @Override
    public boolean isStartWithStartButtonAllowed() {
        return true;
    }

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
}
