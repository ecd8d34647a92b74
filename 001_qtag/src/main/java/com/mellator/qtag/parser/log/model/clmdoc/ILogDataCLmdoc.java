/*
 * Describes a parsed log of this device family: device identity, the configuration and result
 * blocks, and, through its parents, temperature alarm, transport duration and error reporting.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.IErrors;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;

import java.util.ArrayList;
import java.util.TimeZone;

public interface ILogDataCLmdoc extends ITemperatureAlarm, ITransportDuration, IErrors{

    public DevicesCLmdoc getDevice();
    public String getFwVersion();
    public int getDeviceId();

    /**
     * Returns the concrete Configuration rather than IConfiguration, so callers also reach its
     * flags, log interval and test data.
     */
    public Configuration getConfiguration();
    public Result getResult();

    public String getSerialNumber();

    /**
     * Read-only subset of Configuration's getters.
     */
    public interface IConfiguration {
        String getConfigurationId();
        String getLotId();
        TimeZone getTimeZone();
        int getStartDelay();
        int getMaxTransportDuration();
        int getMovingAverageInterval();

        float getMktEnergy();

        float getToleranceAboveUpperLimit();
        float getToleranceBelowLowerLimit();
        float getBatteryWarningLimit();

        float getTemperatureOffset();
        String[] getUserString();

        ArrayList<AlarmConfiguration> getAlarmConfiguration();
    }
}
