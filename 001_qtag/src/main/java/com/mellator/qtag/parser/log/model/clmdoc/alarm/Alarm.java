package com.mellator.qtag.parser.log.model.clmdoc.alarm;

import com.mellator.qtag.util.CalendarUtils;

import java.util.Calendar;

/**
 * Abstract class representing alarms in a CLM Doc file.
 */
public abstract class Alarm {

	/** Alarm configuration. */
	private AlarmConfiguration alarmConfig;
	/** Index of the alarm. */
	private int index;
	/** Start timestamp. The time the alarm started. */
	private Calendar alarmStartDate;
	/** Alarm timestamp. The time the alarm was triggered. */
	private Calendar alarmDate;

	
	/**
	 * Instantiates a new Alarm.
	 * 
	 * @param alarmConfig
	 *            the alarm configuration
	 * @param index
	 *            the index
	 */
	Alarm(AlarmConfiguration alarmConfig, int index) {
		this.index = index;
		this.alarmConfig = alarmConfig;
	}


	/**
	 * Delegates to the configuration, so a null configuration fails here rather than at
	 * construction.
	 */
	public AlarmType getType() {
		return alarmConfig.getType();
	}


	public int getIndex() {
		return index;
	}


	public Calendar getAlarmStartDate() {
		return alarmStartDate;
	}


	public void setAlarmStartDate(Calendar alarmStartDate) {
		this.alarmStartDate = alarmStartDate;
	}


	public Calendar getAlarmDate() {
		return alarmDate;
	}


	public void setAlarmDate(Calendar alarmDate) {
		this.alarmDate = alarmDate;
	}


	/**
	 * Checks whether this alarm was triggered.
	 * 
	 * @return true, if an alarm date is set
	 */
	public boolean hasAlarm() {
		// An alarm counts as triggered only once an alarm date is set; a start date alone does not
		// count.
		return alarmDate != null;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Either timestamp may still be null at this point, so formatting has to cope with unset
		// dates.
		sb.append("TS S: ").append(CalendarUtils.formatISO(alarmStartDate));
		sb.append(", TS A: ").append(CalendarUtils.formatISO(alarmDate));
		return sb.toString();
	}
}
