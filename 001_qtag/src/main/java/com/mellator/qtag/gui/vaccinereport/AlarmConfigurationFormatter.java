package com.mellator.qtag.gui.vaccinereport;

import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;

/**
 * Generates the strings that are used in various parts of the vaccine report to
 * describe an alarm config
 * 
 *
 */
final class AlarmConfigurationFormatter {

	/**
	 * Create the "Alarm definition" string that is used in the vaccine report at
	 * various times
	 * 
	 * @param alarmConfig
	 * @return Alarm definition string
	 */
	public static String format(AlarmConfiguration alarmConfig) {
		// Minutes are read before the switch, so every type, including NONE, must supply a time
		// threshold.
		int totalMinutes = alarmConfig.getTimeThresholdInMinutes();
		// The two switches here must stay in step with the AlarmType values; any value not listed
		// falls through to the exception after the switch.
		switch (alarmConfig.getType()) {
		case NONE:
			return "";
		case ACCUMULATED_ABOVE:
			return String.format("> %s°C %s accumulated", alarmConfig.getTempThreshold(),
					formatTimeThreshold(totalMinutes));
		case ACCUMULATED_BELOW:
			return String.format("< %s°C %s accumulated", alarmConfig.getTempThreshold(),
					formatTimeThreshold(totalMinutes));
		case SINGLE_ABOVE:
			return String.format("> %s°C %s single event", alarmConfig.getTempThreshold(),
					formatTimeThreshold(totalMinutes));
		case SINGLE_BELOW:
			return String.format("< %s°C %s single event", alarmConfig.getTempThreshold(),
					formatTimeThreshold(totalMinutes));
		case TTE:
			throw new RuntimeException("TTE Alarms not supported in Vaccine Report");
		}
		throw new RuntimeException("unknown AlarmConfiguration type: " + alarmConfig.getType());
	}

	/**
	 * Zero minutes gives an empty string, so the definition then carries a double space, e.g. ">
	 * 8°C  accumulated".
	 */
	static String formatTimeThreshold(int totalMinutes) {
		// Worked example: 90 minutes gives "1h 30min", 120 gives "2h" and 45 gives "45min".
		int hours = totalMinutes / 60;
		int minutes = totalMinutes % 60;

		StringBuilder formattedTimeThreshold = new StringBuilder();
		if (hours != 0) {
			formattedTimeThreshold.append(hours).append("h");
		}
		if (minutes != 0) {
			if (hours != 0) {
				formattedTimeThreshold.append(" ");
			}
			formattedTimeThreshold.append(minutes).append("min");
		}
		return formattedTimeThreshold.toString();
	}

	/**
	 * Create the short version of the "Alarm definition" string that is used in the
	 * header of page 4
	 * 
	 * @param alarmConfig
	 * @return Alarm definition string
	 */
	public static String formatShort(AlarmConfiguration alarmConfig) {
		// Accumulated and single-event alarms share one short form, so only the long form tells
		// them apart.
		switch (alarmConfig.getType()) {
		case NONE:
			return "---";
		case ACCUMULATED_ABOVE:
			return String.format(">%s°C", alarmConfig.getTempThreshold());
		case ACCUMULATED_BELOW:
			return String.format("<%s°C", alarmConfig.getTempThreshold());
		case SINGLE_ABOVE:
			return String.format(">%s°C", alarmConfig.getTempThreshold());
		case SINGLE_BELOW:
			return String.format("<%s°C", alarmConfig.getTempThreshold());
		case TTE:
			throw new RuntimeException("TTE Alarms not supported in Vaccine Report");
		}
		throw new RuntimeException("unknown AlarmConfiguration type: " + alarmConfig.getType());
	}

	private AlarmConfigurationFormatter() {
		// private utility class
	}
}
