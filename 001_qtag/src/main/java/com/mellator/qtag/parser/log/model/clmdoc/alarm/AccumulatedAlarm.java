package com.mellator.qtag.parser.log.model.clmdoc.alarm;

/**
 * Accumulated alarm of a CLM Doc file. The temperature was above or below a threshold for a summed duration in a time
 * window.
 */
public class AccumulatedAlarm extends Alarm {

	/** The duration the temperature was above or below the threshold in minutes */
	private int alarmDuration;


	public AccumulatedAlarm(AlarmConfiguration alarmConfig, int index) {
		super(alarmConfig, index);
	}


	public int getAlarmDuration() {
		return alarmDuration;
	}


	public void setAlarmDuration(int alarmDuration) {
		this.alarmDuration = alarmDuration;
	}


	/**
	 * The duration comes after the start and alarm timestamps printed by the base class.
	 */
	@Override
	public String toString() {
		return super.toString() + ", t A: " + alarmDuration;
	}
}
