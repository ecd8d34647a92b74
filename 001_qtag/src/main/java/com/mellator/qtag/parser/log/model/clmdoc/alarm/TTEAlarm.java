package com.mellator.qtag.parser.log.model.clmdoc.alarm;

/**
 * TTE alarm of a CLM Doc file. The time-temperature equivalent was larger than a given threshold.
 */
public class TTEAlarm extends Alarm {

	/** The time-temperature equivalent value. */
	private int tteValue;


	public TTEAlarm(AlarmConfiguration alarmConfig, int index) {
		super(alarmConfig, index);
	}


	public int getTteValue() {
		return tteValue;
	}


	public void setTteValue(int tteValue) {
		this.tteValue = tteValue;
	}


	@Override
	public String toString() {
		// The TTE value is printed after the base class timestamps.
		return super.toString() + ", E A: " + tteValue;


	}

}
