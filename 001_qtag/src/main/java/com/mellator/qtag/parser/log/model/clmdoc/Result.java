/*
 * Holds the results read from a CLmdoc log: start, stop and battery timestamps, transport time,
 * temperature statistics and a list of alarms. Values are filled one by one through setters, so
 * unset Calendars stay null and unset numbers stay 0. Alarms are added through addAlarm, selected
 * per index by getAlarmsByIndex and checked for triggering by hasAlarms. toString prints all
 * values as indented lines.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.clmdoc.alarm.Alarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmType;
import com.mellator.qtag.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Result {
    /**
     * Timestamps may stay null, and toString prints an empty string for each null one.
     */
    private Calendar timestampActivated;
    private Calendar timestampStarted;
    private Calendar timestampStopped;

    private int transportTimeInDays;
    private Calendar timestampBattTemp;
    private Calendar timestampBattCrit;

    private float minT;
    private Calendar tsMinT;
    private float maxT;
    private Calendar tsMaxT;
    private float mkt;
    private float avrgT;

    /**
     * addAlarm rejects null, but getAlarms hands out the list itself, so callers can still change
     * it directly.
     */
    private List<Alarm> alarms = new ArrayList<>();

    public Calendar getTimestampActivated() {
        return timestampActivated;
    }

    public void setTimestampActivated(Calendar timestampActivated) {
        this.timestampActivated = timestampActivated;
    }

    public Calendar getTimestampStarted() {
        return timestampStarted;
    }

    public void setTimestampStarted(Calendar timestampStarted) {
        this.timestampStarted = timestampStarted;
    }

    public Calendar getTimestampStopped() {
        return timestampStopped;
    }

    public void setTimestampStopped(Calendar timestampStopped) {
        this.timestampStopped = timestampStopped;
    }

    public int getTransportTimeInDays() {
        return transportTimeInDays;
    }

    public void setTransportTimeInDays(int transportTime) {
        this.transportTimeInDays = transportTime;
    }

    public Calendar getTsBattTemp() {
        return timestampBattTemp;
    }

    public void setTimestampBattTemp(Calendar tsBattTemp) {
        this.timestampBattTemp = tsBattTemp;
    }

    public Calendar getTimestampBattCrit() {
        return timestampBattCrit;
    }

    public void setTimestampBattCrit(Calendar tsBattCrit) {
        this.timestampBattCrit = tsBattCrit;
    }

    public float getMinT() {
        return minT;
    }

    public void setMinT(float minT) {
        this.minT = minT;
    }

    public Calendar getTsMinT() {
        return tsMinT;
    }

    public void setTsMinT(Calendar tsMinT) {
        this.tsMinT = tsMinT;
    }

    public float getMaxT() {
        return maxT;
    }

    public void setMaxT(float maxT) {
        this.maxT = maxT;
    }

    public Calendar getTsMaxT() {
        return tsMaxT;
    }

    public void setTsMaxT(Calendar tsMaxT) {
        this.tsMaxT = tsMaxT;
    }

    public float getMkt() {
        return mkt;
    }

    public void setMkt(float mkt) {
        this.mkt = mkt;
    }

    public float getAvrgT() {
        return avrgT;
    }

    public void setAvrgT(float avrgT) {
        this.avrgT = avrgT;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Collects alarms with the given index that were triggered, plus, when the flag is set,
     * untriggered alarms of the two accumulated types. For index 2 holding one triggered alarm and
     * one untriggered ACCUMULATED_ABOVE alarm, false returns one alarm and true returns both.
     */
    public List<Alarm> getAlarmsByIndex(int index, boolean includeStartedOnlyCumulativeAlarms) {
        // Capacity 3 is only an initial size; the list grows if more alarms share the index.
        List<Alarm> filteredAlarm = new ArrayList<>(3);
        for (Alarm alarm : alarms) {
            if (alarm.getIndex() == index) {
                if (alarm.hasAlarm()) {
                    filteredAlarm.add(alarm);
                    // Skips the check below, so a triggered accumulated alarm is not added a
                    // second time.
                    continue;
                }

                if (includeStartedOnlyCumulativeAlarms && (alarm.getType().equals(AlarmType.ACCUMULATED_ABOVE)
                        || alarm.getType().equals(AlarmType.ACCUMULATED_BELOW))) {
                    filteredAlarm.add(alarm);
                }
            }
        }
        return filteredAlarm;
    }

    /**
     * Adds an alarm to the list.
     * @param alarm The alarm which should be added. Must not be null.
     * @throws IllegalArgumentException if the alarm is null.
     */
    public void addAlarm(Alarm alarm) {
        if (alarm != null) {
            alarms.add(alarm);
        } else {
            throw new IllegalArgumentException("Alarm can not be null");
        }

    }

    /**
     * True only if at least one alarm has triggered. A list holding only untriggered alarms gives
     * false, as does an empty one.
     */
    public boolean hasAlarms() {
        for (Alarm alarm : alarms) {
            if (alarm.hasAlarm()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each line starts with a space and ends with a newline, and alarms are indented further
        // under the " Alarm:" header.
        sb.append(" TS Actv: ")
                .append(timestampActivated != null ? CalendarUtils.formatISO(timestampActivated) : "")
                .append("\n");
        sb.append(" TS Stop: ")
                .append(timestampStopped != null ? CalendarUtils.formatISO(timestampStopped) : "")
                .append("\n");
        sb.append(" Transport: ")
                .append(transportTimeInDays)
                .append("\n");
        sb.append(" TS Batt Temp: ")
                .append(timestampBattTemp != null ? CalendarUtils.formatISO(timestampBattTemp) : "")
                .append("\n");
        sb.append(" TS Batt Crit: ")
                .append(timestampBattCrit != null ? CalendarUtils.formatISO(timestampBattCrit) : "")
                .append("\n");
        sb.append(" Min T: ")
                .append(minT)
                .append(", TS Min T: ")
                .append(tsMinT != null ? CalendarUtils.formatISO(tsMinT) : "")
                .append("\n");
        sb.append(" Max T: ")
                .append(maxT)
                .append(", TS Max T: ")
                .append(tsMaxT != null ? CalendarUtils.formatISO(tsMaxT) : "")
                .append("\n");
        sb.append(" MKT: ").append(mkt).append("\n");
        sb.append(" Avrg T: ").append(avrgT).append("\n");

        if (alarms != null) {
            sb.append(" Alarm:").append("\n");

            for (Alarm alarm : alarms) {
                if (alarm != null) {
                    sb.append("  ").append(alarm.getIndex()).append(":").append("\n");
                    sb.append("   ").append(alarm).append("\n");
                }
            }

            // Removes the final newline, which is there because the " Alarm:" header line is
            // written whenever alarms is non-null, even when it holds no entries.
            sb.replace(sb.length() - 1, sb.length(), "");
        }

        return sb.toString();
    }
}
