/*
 * Holds the device configuration of a Fridge-tag log and exposes it through the IConfiguration
 * interface of ILogDataFridgeTag, whose getters are the overridden methods here. Values are filled
 * in with the plain setters, which are not part of that interface, and are read back through the
 * getters. The alarm limits live in a nested AlarmConfiguration object shared by reference, so
 * changing the instance returned by getAlarmConfiguration changes this configuration too. toString
 * gives a multi-line dump of the fields.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import java.util.Calendar;
import java.util.TimeZone;

public class Configuration implements ILogDataFridgeTag.IConfiguration {

	private String configurationId;
	private String lotId;
	private TimeZone timeZone;
	private int measurementDelay;
	private int movingAverageIntervall;
	private boolean userAlarmConfigurationEnabled;
	private boolean userClockChangeAllowed;
	/**
	 * Starts as a disabled AlarmConfiguration rather than null, so getAlarmConfiguration returns a
	 * usable object even if no alarm settings were set.
	 */
	private AlarmConfiguration alarmConfiguration = new AlarmConfiguration();
	private float temperatureOffsetInternalSensor;
	private float temperatureOffsetExternalSensor;
	private int timeoutInternalSensor;
	private int timeoutExternalSensor;
	private int testResult;
	private Calendar testTimestamp;


	/**
	 * Clock changes default to allowed; apart from the alarm configuration, every other field
	 * keeps its Java default of zero, false or null until set.
	 */
	public Configuration() {
		this.userClockChangeAllowed = true;
	}


	@Override
	public String getConfigurationId() {
		return configurationId;
	}


	@Override
	public String getLotId() {
		return lotId;
	}


	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}


	@Override
	public int getMeasurementDelay() {
		return measurementDelay;
	}


	@Override
	public int getMovingAverageIntervall() {
		return movingAverageIntervall;
	}


	@Override
	public boolean getUserAlarmConfigurationEnabled() {
		return userAlarmConfigurationEnabled;
	}


	@Override
	public boolean getUserClockChangeAllowed() {
		return userClockChangeAllowed;
	}


	@Override
	public float getTemperatureOffsetInternalSensor() {
		return temperatureOffsetInternalSensor;
	}


	@Override
	public float getTemperatureOffsetExternalSensor() {
		return temperatureOffsetExternalSensor;
	}


	@Override
	public int getTimeoutInternalSensor() {
		return timeoutInternalSensor;
	}


	@Override
	public int getTimeoutExternalSensor() {
		return timeoutExternalSensor;
	}


	/**
	 * Returns the stored instance itself, not a copy, so callers changing its limits change this
	 * configuration.
	 */
	@Override
	public AlarmConfiguration getAlarmConfiguration() {
		return alarmConfiguration;
	}


	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}


	public void setLotId(String lotId) {
		this.lotId = lotId;
	}


	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}


	public void setMeasurementDelay(int measurementDelay) {
		this.measurementDelay = measurementDelay;
	}


	public void setMovingAverageIntervall(int movingAverageIntervall) {
		this.movingAverageIntervall = movingAverageIntervall;
	}


	public void setUserAlarmConfigurationEnabled(boolean userAlarmConfigurationEnabled) {
		this.userAlarmConfigurationEnabled = userAlarmConfigurationEnabled;
	}


	public void setUserClockChangeAllowed(boolean userClockChangeAllowed) {
		this.userClockChangeAllowed = userClockChangeAllowed;
	}


	/**
	 * Replaces the whole alarm object; passing null makes getAlarmConfiguration return null and
	 * toString print the text null for it.
	 */
	public void setAlarmConfiguration(AlarmConfiguration alarmConfiguration) {
		this.alarmConfiguration = alarmConfiguration;
	}


	public void setTemperatureOffsetInternalSensor(float internalSensorOffset) {
		this.temperatureOffsetInternalSensor = internalSensorOffset;
	}


	public void setTemperatureOffsetExternalSensor(float externalSensorOffset) {
		this.temperatureOffsetExternalSensor = externalSensorOffset;
	}


	public void setTimeoutInternalSensor(int timeoutInternalSensor) {
		this.timeoutInternalSensor = timeoutInternalSensor;
	}


	public void setTimeoutExternalSensor(int timeoutExternalSensor) {
		this.timeoutExternalSensor = timeoutExternalSensor;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Uses the platform line separator, so the output differs between operating systems.
		String NEW_LINE = System.getProperty("line.separator");

		sb.append(" CID: ").append(configurationId).append(NEW_LINE);
		sb.append(" Lot ID: ").append(lotId).append(NEW_LINE);
		// A null time zone is printed as the text null; a set time zone prints its full TimeZone
		// description.
		sb.append(" Timezone: ").append(timeZone).append(NEW_LINE);
		sb.append(" Measurement delay: ").append(measurementDelay).append(NEW_LINE);
		sb.append(" Moving average interval: ").append(movingAverageIntervall).append(NEW_LINE);
		sb.append("User alarm limits: ").append(userAlarmConfigurationEnabled).append(NEW_LINE);
		sb.append("User clock change allowed: ").append(userClockChangeAllowed).append(NEW_LINE);
		sb.append(" Temp. offset int.: ").append(temperatureOffsetInternalSensor).append(" °C").append(NEW_LINE);
		sb.append(" Temp. offset ext.: ").append(temperatureOffsetExternalSensor).append(" °C").append(NEW_LINE);
		sb.append(" Test Result: ").append(testResult).append(", TS: ").append(testTimestamp).append(NEW_LINE);
		// The nested configuration's own multi-line text follows this label, so its first line
		// starts on the same line as the label.
		sb.append(" Alarm configuration: ").append(alarmConfiguration).append(NEW_LINE);

		return sb.toString();
	}
}
