/*
 * Wraps the integer events word of one history day and answers yes/no questions about it. The
 * value is kept exactly as passed to the constructor and never changed. Each query hands BitField
 * the enum class, the stored int and one EventFlagsBitField constant, and returns whether that
 * flag is set.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.BitField;

/**
 * Class holding information about events occurred during the logging period
 */
public class EventFlags implements IEventFlags {


    private int eventFlagsValue;

    /**
     * One constant per reportable event; these are the identifiers BitField is asked about, and
     * each query method names exactly one of them.
     */
    private enum EventFlagsBitField {
        BATTERY_CHANGED,
        DATE_TIME_CHANGED_USER,
        ALARM_CONFIG_CHANGED,
        HIST_CHECKED_AM,
        HIST_CHECKED_PM,
        DATE_TIME_CHANGED_NETWORK
    }

    public EventFlags(int eventFlagsValue) {
        this.eventFlagsValue = eventFlagsValue;
    }

    @Override
    public boolean batteryChanged() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.BATTERY_CHANGED);
    }

    @Override
    public boolean dateTimeChangedUser() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.DATE_TIME_CHANGED_USER);
    }

    @Override
    public boolean alarmConfigurationChanged() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.ALARM_CONFIG_CHANGED);
    }

    @Override
    public boolean historyCheckedAm() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.HIST_CHECKED_AM);
    }

    @Override
    public boolean historyCheckedPm() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.HIST_CHECKED_PM);
    }

    @Override
    public boolean dateTimeChangedNetwork() {
        return BitField.isBitSet(EventFlagsBitField.class, eventFlagsValue, EventFlagsBitField.DATE_TIME_CHANGED_NETWORK);
    }


}
