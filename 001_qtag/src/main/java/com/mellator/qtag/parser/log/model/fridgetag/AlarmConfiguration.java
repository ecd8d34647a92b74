/*
 * Holds the lower and upper temperature alarm limits of a Fridge-tag configuration, each with an
 * enabled flag, a threshold and a duration; both limits start disabled with zero values.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

public class AlarmConfiguration {

	private boolean lowerAlarmEnabled = false;
	private float lowerAlarmThreshold = 0F;
	private int lowerAlarmDuration = 0;
	private boolean upperAlarmEnabled = false;
	private float upperAlarmThreshold = 0F;
	private int upperAlarmDuration = 0;


	/**
	 * Enabling and setting the values happen in one call, and no method clears the flag, so once
	 * enabled a limit stays enabled for this instance.
	 */
	public void setLowerAlarmEnabled(float threshold, int duration) {
		lowerAlarmEnabled = true;
		lowerAlarmDuration = duration;
		lowerAlarmThreshold = threshold;
	}


	/**
	 * Returns the stored threshold whether or not the lower alarm is enabled; a limit that was
	 * never enabled reads as 0.
	 */
	public float getLowerAlarmThreshold() {
		return lowerAlarmThreshold;
	}


	public int getLowerAlarmDuration() {
		return lowerAlarmDuration;
	}


	public void setUpperAlarmEnabled(float threshold, int duration) {
		upperAlarmEnabled = true;
		upperAlarmDuration = duration;
		upperAlarmThreshold = threshold;
	}


	public float getUpperAlarmThreshold() {
		return upperAlarmThreshold;
	}


	public int getUpperAlarmDuration() {
		return upperAlarmDuration;
	}


	public boolean isLowerAlarmEnabled() {
		return lowerAlarmEnabled;
	}


	public boolean isUpperAlarmEnabled() {
		return upperAlarmEnabled;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		// Each limit prints its values only when enabled and a disabled line otherwise, so the
		// output always has two lines.
		if (upperAlarmEnabled) {
			sb.append(" Above: ").append(upperAlarmThreshold).append(" °C for").append(upperAlarmDuration).append("minutes.").append(NEW_LINE);
		} else {
			sb.append(" Upper alarm disabled.").append(NEW_LINE);
		}

		if (lowerAlarmEnabled) {
			sb.append(" Below: ").append(lowerAlarmThreshold).append(" °C for").append(lowerAlarmDuration).append("minutes.").append(NEW_LINE);
		} else {
			sb.append(" Lower alarm disabled.").append(NEW_LINE);
		}

		return sb.toString();
	}
}
