/*
 * Holds the decoded configuration block of a log file as a plain mutable bean: a parser fills it
 * through the setters and readers use the getters, most of which implement IConfiguration. The
 * version-specific flag decoder is stored alongside it as an IConfigurationFlags. Nothing is
 * validated or derived on the way in, so each getter returns what was last set or the field's
 * initial value. toString renders most fields one per line with the platform line separator.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class Configuration implements ILogDataCLmdoc.IConfiguration{

    /**
     * Only the size of the initial userString array; setUserString can install an array of any
     * length.
     */
    public static final int NR_OF_USER_STRINGS = 3;
    /**
     * Only the initial capacity of alarmConfiguration; the list starts empty and may grow past
     * five entries.
     */
    public static final int NR_OF_ALARMS = 5;

    private String configurationId;
    private String lotId;
    private TimeZone timeZone;
    private int startDelay;
    private int maxTransportDuration;
    private int movingAverageInterval;

    private float mktEnergy;

    /**
     * Null until setConfigurationFlags is called; it holds whichever flags version decodes this
     * file, and toString does not print it.
     */
    private IConfigurationFlags configurationFlagInterface;


    private float toleranceAboveUpperLimit;
    private float toleranceBelowLowerLimit;
    private float toleranceWithinLimit;
    private float batteryWarningLimit;

    private float temperatureOffset;

    /**
     * Starts as three null entries, which toString prints as the word null until real strings are
     * set.
     */
    private String[] userString = new String[NR_OF_USER_STRINGS];

    private int testResult;
    private Calendar testTimestamp;

    /**
     * The capacity does not cap the list, and toString prints each entry through that entry's own
     * toString.
     */
    private ArrayList<AlarmConfiguration> alarmConfiguration = new ArrayList<>(NR_OF_ALARMS);

    /**
     * Like the flags, not printed by toString.
     */
    private int logInterval;

    public Configuration(){}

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
    public int getStartDelay() {
        return startDelay;
    }

    @Override
    public int getMaxTransportDuration() {
        return maxTransportDuration;
    }

    @Override
    public int getMovingAverageInterval() {
        return movingAverageInterval;
    }

    @Override
    public float getMktEnergy() {
        return mktEnergy;
    }

    @Override
    public float getToleranceAboveUpperLimit() {
        return toleranceAboveUpperLimit;
    }

    @Override
    public float getToleranceBelowLowerLimit() {
        return toleranceBelowLowerLimit;
    }

    @Override
    public float getBatteryWarningLimit() {
        return batteryWarningLimit;
    }

    @Override
    public float getTemperatureOffset() {
        return temperatureOffset;
    }

    /**
     * Returns the internal array itself, so writing into it changes this configuration.
     */
    @Override
    public String[] getUserString() {
        return userString;
    }

    /**
     * Also the live list: adding to it changes what toString prints.
     */
    @Override
    public ArrayList<AlarmConfiguration> getAlarmConfiguration() {
        return alarmConfiguration;
    }

    /**
     * Test result, test timestamp, flags, tolerance within limit and log interval are reachable
     * only through the concrete class, not through IConfiguration.
     */
    public int getTestResult() {
        return testResult;
    }

    public void setTestResult(int testResult) {
        this.testResult = testResult;
    }

    public Calendar getTestTimestamp() {
        return testTimestamp;
    }

    public void setTestTimestamp(Calendar testTimestamp) {
        this.testTimestamp = testTimestamp;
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

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void setMaxTransportDuration(int maxTransportDuration) {
        this.maxTransportDuration = maxTransportDuration;
    }

    public void setMovingAverageInterval(int movingAverageInterval) {
        this.movingAverageInterval = movingAverageInterval;
    }

    public void setMktEnergy(float mktEnergy) {
        this.mktEnergy = mktEnergy;
    }

    public void setToleranceAboveUpperLimit(float toleranceAboveUpperLimit) {
        this.toleranceAboveUpperLimit = toleranceAboveUpperLimit;
    }

    public void setToleranceBelowLowerLimit(float toleranceBelowLowerLimit) {
        this.toleranceBelowLowerLimit = toleranceBelowLowerLimit;
    }

    public void setBatteryWarningLimit(float batteryWarningLimit) {
        this.batteryWarningLimit = batteryWarningLimit;
    }

    public void setTemperatureOffset(float temperatureOffset) {
        this.temperatureOffset = temperatureOffset;
    }

    /**
     * toString loops over this array, so it must not be null when toString runs; an array of null
     * entries is fine.
     */
    public void setUserString(String[] userString) {
        this.userString = userString;
    }

    public void setAlarmConfiguration(ArrayList<AlarmConfiguration> alarmConfiguration) {
        this.alarmConfiguration = alarmConfiguration;
    }

    public IConfigurationFlags getConfigurationFlags() {
        return configurationFlagInterface;
    }

    public void setConfigurationFlags(IConfigurationFlags configurationFlagInterface) {
        this.configurationFlagInterface = configurationFlagInterface;
    }

    public float getToleranceWithinLimit() {
        return toleranceWithinLimit;
    }

    public void setToleranceWithinLimit(float toleranceWithinLimit) {
        this.toleranceWithinLimit = toleranceWithinLimit;
    }

    public int getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(int logInterval) {
        this.logInterval = logInterval;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Using line.separator makes the output differ between platforms.
        final String NEW_LINE = System.getProperty("line.separator");

        sb.append(" CID: ").append(configurationId).append(NEW_LINE);
        sb.append(" Lot ID: ").append(lotId).append(NEW_LINE);
        sb.append(" Timezone: ").append(timeZone).append(NEW_LINE);
        sb.append(" Start Delay: ").append(startDelay).append(NEW_LINE);
        sb.append(" Max. Transport Duration: ").append(maxTransportDuration).append(NEW_LINE);
        sb.append(" Moving average interval: ").append(movingAverageInterval).append(NEW_LINE);
        sb.append(" MKT energy: ").append(mktEnergy).append(NEW_LINE);
        // Tolerances and the temperature offset are labelled in degrees Celsius and the battery
        // limit in volts; the values are printed as stored, with no conversion.
        sb.append(" Tol. above upper limit: ").append(toleranceAboveUpperLimit).append(" °C").append(NEW_LINE);
        sb.append(" Tol. below lower limit: ").append(toleranceBelowLowerLimit).append(" °C").append(NEW_LINE);
        sb.append(" Tol. within limit: ").append(toleranceWithinLimit).append(" °C").append(NEW_LINE);
        sb.append(" Battery warning limit: ").append(batteryWarningLimit).append(" V").append(NEW_LINE);
        sb.append(" Temp. offset: ").append(temperatureOffset).append(" °C").append(NEW_LINE);

        for (String uString : userString) {
            sb.append(" User String: ").append(uString).append(NEW_LINE);
        }

        // Calendar's own toString is used, which dumps its internal fields rather than a formatted
        // date.
        sb.append(" Test Result: ").append(testResult).append(", TS: ").append(testTimestamp).append(NEW_LINE);

        sb.append(" Alarm configuration: ").append(NEW_LINE);
        for (AlarmConfiguration aConfig : alarmConfiguration) {
            sb.append(aConfig).append(NEW_LINE);
        }

        return sb.toString();
    }
}
