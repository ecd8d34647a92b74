/*
 * Records one day's temperature alarm data for a Fridge-tag log: the accumulated alarm duration,
 * the alarm time of day, the ambient temperature and whether the alarm was confirmed. Whether an
 * alarm occurred is decided only by the alarm time being set.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.ITemperatureAlarm;

import java.time.LocalTime;

public class DailyAlarmStatistics implements ITemperatureAlarm {

	private int accumulatedAlarmDuration;
	private LocalTime alarmTime;
	private float ambientTemperature;
	private boolean alarmConfirmed = false;


	/**
	 * NaN marks an ambient temperature that was never set, while a zero duration and a null time
	 * mean no alarm.
	 */
	public DailyAlarmStatistics() {
		this.ambientTemperature = Float.NaN;
		this.accumulatedAlarmDuration = 0;
		this.alarmTime = null;
	}


	public int getAccumulatedAlarmDuration() {
		return accumulatedAlarmDuration;
	}


	public void setAccumulatedAlarmDuration(int accumulatedAlarmDuration) {
		this.accumulatedAlarmDuration = accumulatedAlarmDuration;
	}


	public LocalTime getAlarmTime() {
		return alarmTime;
	}


	/**
	 * Setting a time marks the alarm as occurred; setting null clears it again.
	 */
	public void setAlarmTimestamp(LocalTime alarmTime) {
		this.alarmTime = alarmTime;
	}


	public float getAmbientTemperature() {
		return ambientTemperature;
	}


	public void setAmbientTemperature(float ambientTemperature) {
		this.ambientTemperature = ambientTemperature;
	}


	public boolean isAlarmConfirmed() {
		return alarmConfirmed;
	}


	public void setAlarmConfirmed(boolean alarmConfirmed) {
		this.alarmConfirmed = alarmConfirmed;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");
		// The details are printed only when an alarm time is set, so a non-zero duration without a
		// time shows as not occurred.
		if (isTemperatureAlarmOccurred()) {
			sb.append("Alarm occured.)").append(NEW_LINE);
			sb.append(" Acc. dur : ").append(accumulatedAlarmDuration).append(NEW_LINE);
			sb.append(" Timestamp: ").append(alarmTime).append(NEW_LINE);
			sb.append(" Ambient temp: ").append(ambientTemperature).append(NEW_LINE);
			sb.append("Confirmed: ").append(alarmConfirmed).append(NEW_LINE);
		} else {
			sb.append("Alarm not occured").append(NEW_LINE);
		}
		return sb.toString();
	}


	@Override
	public boolean isTemperatureAlarmOccurred() {
		return alarmTime != null;
	}
}
