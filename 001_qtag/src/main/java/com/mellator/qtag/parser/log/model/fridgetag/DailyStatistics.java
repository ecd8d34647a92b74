package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.ISensorAlarm;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Statistics for a 24 hour period. This class contains all daily values which occurred in the given period of time.
 */
public class DailyStatistics implements ITemperatureAlarm, ISensorAlarm {

    // The day for which these statistics are valid
    private LocalDate date;
    // Minimum temperature during an interval
    private float minTemperature;
    // Maximum temperature during an interval
    private float maxTemperature;
    // Timestamp of the minimum temperature during an interval
    private LocalTime minTemperatureTime;
    // Timestamp of the maximum temperature during an interval
    private LocalTime maxTemperatureTime;
    // Average of the temperature during an interval
    private float averageTemperature;

    /**
     * Each alarm and sensor block starts as an empty instance, so the alarm checks find non-null
     * objects unless a setter replaces them with null.
     */
    private DailyAlarmStatistics lowerAlarmStats = new DailyAlarmStatistics();
    private DailyAlarmStatistics upperAlarmStats = new DailyAlarmStatistics();

    /**
     * The internal and external sensors are tracked apart; isSensorAlarmOccurred ORs their timeout
     * flags.
     */
    private DailySensorStatistics internalSensorStats = new DailySensorStatistics();
    private DailySensorStatistics externalSensorStats = new DailySensorStatistics();

    // Logging interval am: logging history was checked manually at the morning
    private LocalTime historyCheckedAm;
    // Logging interval pm: logging history was checked manually in the evening
    private LocalTime historyCheckedPm;

    /**
     * No default is set here, so this stays null until setEventFlags is called; toString then
     * prints "null".
     */
    private IEventFlags eventFlags;


    /**
     * The day for which these statistics are valid
     *
     * @return Date of these statistics
     */
    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    /**
     * Get minimum temperature during an interval
     *
     * @return Minimum Temperature
     */
    public float getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(float minTemperature) {
        this.minTemperature = minTemperature;
    }

    /**
     * Get maximum temperature during an interval
     *
     * @return Maximum Temperature
     */
    public float getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    /**
     * Get timestamp of the minimum temperature during an interval
     *
     * @return Timestamp of the minimum temperature
     */
    public LocalTime getMinTemperatureTime() {
        return minTemperatureTime;
    }

    /**
     * The setter is named ...Timestamp but fills minTemperatureTime, so the getter and setter
     * names differ.
     */
    public void setMinTemperatureTimestamp(LocalTime minTemperatureTime) {
        this.minTemperatureTime = minTemperatureTime;
    }

    /**
     * Get timestamp of the maximum temperature during an interval
     *
     * @return Timestamp of the maximum temperature
     */
    public LocalTime getMaxTemperatureTime() {
        return maxTemperatureTime;
    }

    /**
     * The getter and setter names differ in the same way as for the minimum.
     */
    public void setMaxTemperatureTimestamp(LocalTime maxTemperatureTimestamp) {
        this.maxTemperatureTime = maxTemperatureTimestamp;
    }

    /**
     * Get average of the temperature during an interval
     *
     * @return Average of the temperature
     */
    public float getAverageTemperature() {
        return averageTemperature;
    }

    public void setAverageTemperature(float averageTemperature) {
        this.averageTemperature = averageTemperature;
    }

    /**
     * Alarm statistics of alarm configuration zero (index 0 of configuration view)
     *
     * @return Statistics for alarm configuration zero
     */
    public DailyAlarmStatistics getLowerAlarmStats() {
        return lowerAlarmStats;
    }

    /**
     * Passing null is accepted; isTemperatureAlarmOccurred then skips this block instead of
     * failing.
     */
    public void setLowerAlarmStats(DailyAlarmStatistics lowerAlarmStats) {
        this.lowerAlarmStats = lowerAlarmStats;
    }

    /**
     * Alarm statistics of alarm configuration one (index 1 of configuration view)
     *
     * @return Statistics for alarm configuration one
     */
    public DailyAlarmStatistics getUpperAlarmStats() {
        return upperAlarmStats;
    }

    public void setUpperAlarmStats(DailyAlarmStatistics upperAlarmStats) {
        this.upperAlarmStats = upperAlarmStats;
    }

    /**
     * Get Sensor Timeout for the internal temperature sensor
     *
     * @return Sensor Timeout for the internal temperature sensor
     */
    public DailySensorStatistics getInternalSensorStats() {
        return internalSensorStats;
    }

    /**
     * Passing null is accepted; isSensorAlarmOccurred then skips this sensor.
     */
    public void setInternalSensorStats(DailySensorStatistics internalSensorStats) {
        this.internalSensorStats = internalSensorStats;
    }

    /**
     * Get Sensor Timeout for the external temperature sensor
     *
     * @return Sensor Timeout for the external temperature sensor
     */
    public DailySensorStatistics getExternalSensorStats() {
        return externalSensorStats;
    }

    public void setExternalSensorStats(DailySensorStatistics externalSensorStats) {
        this.externalSensorStats = externalSensorStats;
    }

    /**
     * Get morning time interval
     *
     * @return Logging interval am: logging history was checked manually at the morning
     */
    public LocalTime getHistoryCheckedAm() {
        return historyCheckedAm;
    }

    public void setHistoryCheckedAm(LocalTime historyCheckedAm) {
        this.historyCheckedAm = historyCheckedAm;
    }

    /**
     * Get evening time interval
     *
     * @return Logging interval pm: logging history was checked manually in the evening
     */
    public LocalTime getHistoryCheckedPm() {
        return historyCheckedPm;
    }

    public void setHistoryCheckedPm(LocalTime historyCheckedPm) {
        this.historyCheckedPm = historyCheckedPm;
    }

    public IEventFlags getEventFlags() {
        return eventFlags;
    }

    public void setEventFlags(IEventFlags eventFlags) {
        this.eventFlags = eventFlags;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The platform separator is used, so the text differs between operating systems.
        String NEW_LINE = System.getProperty("line.separator");

        sb.append("-- Daily statistics of ").append(date).append(" --").append(NEW_LINE);
        sb.append(" min. Temp: ").append(minTemperature).append(" @ ").append(minTemperatureTime).append(NEW_LINE);
        sb.append(" max. Temp: ").append(maxTemperature).append(" @ ").append(maxTemperatureTime).append(NEW_LINE);
        sb.append(" avg. Temp: ").append(averageTemperature).append(NEW_LINE);

        sb.append(" Lower alarm stats: ").append(lowerAlarmStats).append(NEW_LINE);
        sb.append(" Upper alarm stats: ").append(upperAlarmStats).append(NEW_LINE);

        sb.append(" Int. sensor stats: ").append(internalSensorStats).append(NEW_LINE);
        sb.append(" Ext. sensor stats: ").append(externalSensorStats).append(NEW_LINE);

        // The check times are printed only when set, since a day may have no morning or evening
        // check.
        if (historyCheckedAm != null) {
            sb.append(" Checked AM:").append(historyCheckedAm).append(NEW_LINE);
        }
        if (historyCheckedPm != null) {
            sb.append(" Checked PM:").append(historyCheckedPm).append(NEW_LINE);
        }
        sb.append("Event flags: ").append(eventFlags).append(NEW_LINE);

        return sb.toString();
    }

    @Override
    public boolean isTemperatureAlarmOccurred() {
        // This is true if either the lower or the upper block reports an alarm. With both blocks
        // null it stays false.
        boolean temperatureAlarmOccurred = false;
        if (lowerAlarmStats != null) {
            temperatureAlarmOccurred = lowerAlarmStats.isTemperatureAlarmOccurred();
        }
        if (upperAlarmStats != null) {
            temperatureAlarmOccurred |= upperAlarmStats.isTemperatureAlarmOccurred();
        }
        return temperatureAlarmOccurred;
    }

    @Override
    public boolean isSensorAlarmOccurred() {
        // This is true if either sensor timed out. With both null it stays false.
        boolean sensorAlarmOccurred = false;
        if (internalSensorStats != null) {
            sensorAlarmOccurred = internalSensorStats.isTimeoutOccurred();
        }
        if (externalSensorStats != null) {
            sensorAlarmOccurred |= externalSensorStats.isTimeoutOccurred();
        }

        return sensorAlarmOccurred;
    }
}
