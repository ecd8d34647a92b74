/*
 * Holds the settings of one numbered alarm from a CLM Doc file and builds them from raw text.
 * parseFromString turns the numeric type string into an AlarmType through AlarmType.getByIntKey.
 * It then stores the two value strings either in the threshold pair used by the four single and
 * accumulated types or in the TTE pair, depending on that type. The Alarm classes read the type
 * back through getType. equals and hashCode compare the type and all four threshold values but not
 * the alarm number.
 */
package com.mellator.qtag.parser.log.model.clmdoc.alarm;

public class AlarmConfiguration {

	/** Type of the alarm. */
	private AlarmType type = AlarmType.NONE;
	/**
	 * Temperature threshold for a SINGLE_BELOW, SINGLE_ABOVE, ACCUMULATED_BELOW or ACCUMULATED_ABOVE alarm.
	 */
	private float tempThreshold;
	/**
	 * The duration in minutes for the SINGLE_BELOW / ACCUMULATED_BELOW or
	 * SINGLE_ABOVE / ACCUMULATED_ABOVE alarm.
	 */
	private int timeThreshold;
	/**
	 * Temperature threshold for the TTE alarm.
	 */
	private float tempThresholdTTE;
	/**
	 * Threshold for the TTE alarm.
	 */
	private float thresholdTTE;
	/** Number of this alarm configuration. */
	private int alarmNumber;


	/**
	 * Instantiates a new Alarm config.
	 * 
	 * @param alarmNr
	 *            the alarm number (index)
	 */
	public AlarmConfiguration(int alarmNr) {
		this.alarmNumber = alarmNr;
	}


	public float getTempThreshold() {
		return tempThreshold;
	}


	public void setTempThreshold(float tempThreshold) {
		this.tempThreshold = tempThreshold;
	}


	public int getTimeThresholdInMinutes() {
		return timeThreshold;
	}


	public void setTimeThreshold(int timeThreshold) {
		this.timeThreshold = timeThreshold;
	}


	public AlarmType getType() {
		return type;
	}


	public void setType(AlarmType type) {
		this.type = type;
	}


	public float getTempThresholdTTE() {
		return tempThresholdTTE;
	}


	public void setTempThresholdTTE(float tempThresholdTTE) {
		this.tempThresholdTTE = tempThresholdTTE;
	}


	public float getThresholdTTE() {
		return thresholdTTE;
	}


	public void setThresholdTTE(float thresholdTTE) {
		this.thresholdTTE = thresholdTTE;
	}


	public int getAlarmNumber() {
		return alarmNumber;
	}


	public void setAlarmNumber(int alarmNumber) {
		this.alarmNumber = alarmNumber;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("   Type: ").append(type);
		// Only the fields that parseFromString fills for the current type are printed; NONE falls
		// to the empty default and shows the type alone.
		switch (type) {
			case SINGLE_BELOW:
			case SINGLE_ABOVE:
			case ACCUMULATED_BELOW:
			case ACCUMULATED_ABOVE:
				sb.append(", T AL: ").append(tempThreshold);
				sb.append(", t AL: ").append(timeThreshold);
				break;
			case TTE:
				sb.append(", T EL: ").append(tempThresholdTTE);
				sb.append(", E AL: ").append(thresholdTTE);
				break;
			default:
		}

		return sb.toString();
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AlarmConfiguration)) {
			return false;
		}

		AlarmConfiguration that = (AlarmConfiguration) o;

		// Float.compare is used instead of == so two NaN thresholds count as equal while +0.0 and
		// -0.0 do not.
		if (Float.compare(that.tempThreshold, tempThreshold) != 0) {
			return false;
		}
		if (Float.compare(that.tempThresholdTTE, tempThresholdTTE) != 0) {
			return false;
		}
		if (Float.compare(that.thresholdTTE, thresholdTTE) != 0) {
			return false;
		}
		if (timeThreshold != that.timeThreshold) {
			return false;
		}
		return type == that.type;

	}


	@Override
	public int hashCode() {
		int result = type.hashCode();
		// Either zero maps to 0 because -0.0f != +0.0f is false; objects that are equal under
		// equals still get equal hashes.
		result = 31 * result + (tempThreshold != +0.0f ? Float.floatToIntBits(tempThreshold) : 0);
		result = 31 * result + timeThreshold;
		result = 31 * result + (tempThresholdTTE != +0.0f ? Float.floatToIntBits(tempThresholdTTE) : 0);
		result = 31 * result + (thresholdTTE != +0.0f ? Float.floatToIntBits(thresholdTTE) : 0);
		return result;
	}


	public static AlarmConfiguration parseFromString(String type, String tempThreshold, String timeThreshold, int alarmNr) {
		// The strings are checked for null even for NONE, where they are never parsed, so a NONE
		// entry still needs three non-null strings.
		if (type == null || tempThreshold == null || timeThreshold == null) {
			throw new IllegalArgumentException("String can not be null.");
		}

		AlarmConfiguration alarmConfiguration = new AlarmConfiguration(alarmNr);

		// A non-numeric type string throws NumberFormatException, and an unknown number throws
		// IllegalArgumentException from getByIntKey.
		AlarmType alarmType = AlarmType.getByIntKey(Integer.parseInt(type));
		alarmConfiguration.setType(alarmType);
		switch (alarmType) {
			case NONE:
				break;
			case SINGLE_BELOW:
			case SINGLE_ABOVE:
			case ACCUMULATED_BELOW:
			case ACCUMULATED_ABOVE:
				// Example: ("2", "8.0", "30", 1) gives SINGLE_ABOVE with tempThreshold 8.0 and
				// timeThreshold 30, while both TTE values stay 0.
				alarmConfiguration.setTempThreshold(Float.parseFloat(tempThreshold));
				alarmConfiguration.setTimeThreshold(Integer.parseInt(timeThreshold));
				break;
			case TTE:
				// For TTE the same two strings are reused: the first becomes the TTE temperature
				// threshold and the second, parsed as an int, becomes the TTE threshold.
				alarmConfiguration.setTempThresholdTTE(Float.parseFloat(tempThreshold));
				alarmConfiguration.setThresholdTTE(Integer.parseInt(timeThreshold));
				break;
			default:
				throw new IllegalArgumentException("Unknwon alarm type.");
		}
		return alarmConfiguration;
	}
}
