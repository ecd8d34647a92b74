/*
 * Collects the per-day statistics of one logging period, together with its activation and
 * report-creation timestamps. Days are appended one at a time through addDailyStatistics and kept
 * in insertion order. The alarm checks fold every stored day into a single answer, so the period
 * reports an alarm as soon as any one day has one.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.ISensorAlarm;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the result data of a logging period
 */
public class History implements ILogDataFridgeTag.IHistory {

    // Timestamp of the device activation
    private Calendar timestampActivation;
    // Timestamp of the report creation
    private Calendar timestampReportCreation;
    // Statistics for the given logging interval
    private List<DailyStatistics> allDailyStatistics = new ArrayList<>(112);


    @Override
    public Calendar getTimestampActivation() {
        return timestampActivation;
    }

    public void setTimestampActivation(Calendar timestampActivation) {
        this.timestampActivation = timestampActivation;
    }

    @Override
    public Calendar getTimestampReportCreation() {
        return timestampReportCreation;
    }

    /**
     * Returns the live list, so additions made through it bypass the null check in
     * addDailyStatistics.
     */
    @Override
    public List<DailyStatistics> getAllDailyStatistics() {
        return allDailyStatistics;
    }

    public void setTimestampReportCreation(Calendar timestampReportCreation) {
        this.timestampReportCreation = timestampReportCreation;
    }

    /**
     * Rejecting null here keeps the alarm loops below from meeting a null day.
     */
    public void addDailyStatistics(DailyStatistics dailyStatistics) {
        if (dailyStatistics != null) {
            allDailyStatistics.add(dailyStatistics);
        } else {
            throw new IllegalArgumentException("Dailystatistics can not be null");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String NEW_LINE = System.getProperty("line.separator");
        // Each day's own multi-line text follows the two timestamps, which are printed through
        // Calendar.toString.
        sb.append("Result data: ").append(NEW_LINE);
        sb.append("Device activated: ").append(timestampActivation).append(NEW_LINE);
        sb.append("Report created: ").append(timestampReportCreation).append(NEW_LINE);
        sb.append("-- Statistics --").append(NEW_LINE);
        for (DailyStatistics dailyStats : allDailyStatistics) {
            sb.append(dailyStats).append(NEW_LINE);
        }
        return sb.toString();
    }

    @Override
    public boolean isTemperatureAlarmOccurred() {
        // Uses |= rather than ||, so every day's check runs even after an alarm is found; an empty
        // list gives false.
        boolean anyAlarmOccurred = false;
        if (allDailyStatistics != null) {
            for (ITemperatureAlarm day : allDailyStatistics) {
                anyAlarmOccurred |= day.isTemperatureAlarmOccurred();
            }
        }
        return anyAlarmOccurred;
    }

    @Override
    public boolean isSensorAlarmOccurred() {
        // Same fold as the temperature check, applied to each day's sensor timeout result.
        boolean anyAlarmOccurred = false;
        if (allDailyStatistics != null) {
            for (ISensorAlarm day : allDailyStatistics) {
                anyAlarmOccurred |= day.isSensorAlarmOccurred();
            }
        }
        return anyAlarmOccurred;
    }
}
