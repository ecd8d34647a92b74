package com.mellator.qtag.parser.log.model.clmdoc.alarm;

import com.mellator.qtag.util.CalendarUtils;

import java.util.Calendar;

/**
 * Single occurrence alarm of a CLM Doc file. The temperature was above or below a threshold for at least a given duration.
 */
public class SingleEventAlarm extends Alarm {

	/** The duration of the SINGLE_BELOW or SINGLE_ABOVE alarm. */
	private int alarmDuration;

	/** End timestamp of the alarm. */
	private Calendar alarmEndDate;
	/** Extreme temperature value of the alarm. */
	private float tempExtremeValue;
	/** Timestamp of the extreme temperature value. */
	private Calendar tempExtremeDate;


	public SingleEventAlarm(AlarmConfiguration alarmConfig, int index) {
		super(alarmConfig, index);
	}


	public int getAlarmDuration() {
		return alarmDuration;
	}


	public void setAlarmDuration(int alarmDuration) {
		this.alarmDuration = alarmDuration;
	}


	public Calendar getAlarmEndDate() {
		return alarmEndDate;
	}


	public void setAlarmEndDate(Calendar alarmEndDate) {
		this.alarmEndDate = alarmEndDate;
	}


	public float getTempExtremeValue() {
		return tempExtremeValue;
	}


	public void setTempExtremeValue(float tempExtremeValue) {
		this.tempExtremeValue = tempExtremeValue;
	}


	public Calendar getTempExtremeDate() {
		return tempExtremeDate;
	}


	public void setTempExtremeDate(Calendar tempExtremeDate) {
		this.tempExtremeDate = tempExtremeDate;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", t A: ").append(alarmDuration);
		// The end and extreme timestamps may be unset and are formatted the same way as the base
		// dates.
		sb.append(", TS E: ").append(CalendarUtils.formatISO(alarmEndDate));
		sb.append(", T M: ").append(tempExtremeValue);
		sb.append(", TS M: ").append(CalendarUtils.formatISO(tempExtremeDate));
		return sb.toString();
	}
}
