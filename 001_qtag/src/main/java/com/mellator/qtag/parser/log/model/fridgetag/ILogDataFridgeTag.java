/*
 * Describes a parsed fridge-tag log: device identity, configuration and the history of daily
 * statistics. It also carries the temperature-alarm, sensor-alarm and error queries. Its nested
 * interfaces describe the history and configuration parts.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.IErrors;
import com.mellator.qtag.parser.log.model.ISensorAlarm;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public interface    ILogDataFridgeTag extends ITemperatureAlarm, ISensorAlarm, IErrors {

    DevicesFridgeTag getDevice();

    String getFwVersion();

    int getDeviceId();

    Configuration getConfiguration();

    History getHistory();

    String getSerialNumber();


    /**
     * History implements this and folds the alarm queries over all of its days.
     */
    interface IHistory extends ITemperatureAlarm, ISensorAlarm {

        Calendar getTimestampReportCreation();

        Calendar getTimestampActivation();

        List<DailyStatistics> getAllDailyStatistics();
    }


    /**
     * Getter-only view of the device setup read from the log.
     */
    interface IConfiguration {

        String getConfigurationId();

        String getLotId();

        TimeZone getTimeZone();

        int getMeasurementDelay();

        int getMovingAverageIntervall();

        boolean getUserAlarmConfigurationEnabled();

        boolean getUserClockChangeAllowed();

        float getTemperatureOffsetInternalSensor();

        float getTemperatureOffsetExternalSensor();

        int getTimeoutInternalSensor();

        int getTimeoutExternalSensor();

        AlarmConfiguration getAlarmConfiguration();

    }

}
