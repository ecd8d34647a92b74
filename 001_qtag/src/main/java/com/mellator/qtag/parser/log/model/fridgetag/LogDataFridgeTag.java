/*
 * Holds everything parsed from one fridge-tag log file: header values inherited from LogData,
 * device type and id, log-file version, sensor count, configuration, history, log points and
 * errors. Both constructors end in init, which creates an empty configuration, history and lists.
 * These therefore start non-null, and the parser fills them in place. The alarm queries delegate
 * to the history, which aggregates over its days.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.ErrorQtagDevices;
import com.mellator.qtag.parser.log.model.LogData;

import java.util.ArrayList;

/**
 * Implementation of the Log file for fridge-tag.
 */
public class LogDataFridgeTag extends LogData implements ILogDataFridgeTag {

    // Device Type
    private DevicesFridgeTag device;
    // Version of the Log file
    private LogFileVersionFridgeTag logFileVersion;
    // Device id
    private int deviceId;
    // Number of sensors
    private int sensorNumber;
    // Configuration of the device
    private Configuration configuration;
    // Result data of the device
    private History history;

    // List of log points
    private ArrayList<LogPointFridgeTag> logPoints;

    /**
     * There is no setter; errors are added through the list returned by getErrors.
     */
    private ArrayList<ErrorQtagDevices> errors;

    public int getSensorNumber() {
        return sensorNumber;
    }

    public void setSensorNumber(int sensorNumber) {
        this.sensorNumber = sensorNumber;
    }

    @Override
    public ArrayList<ErrorQtagDevices> getErrors() {
        return errors;
    }

    public LogFileVersionFridgeTag getLogFileVersion() {
        return logFileVersion;
    }

    /**
     * There is no setter here either, so log points are appended to this returned list.
     */
    public ArrayList<LogPointFridgeTag> getLogPoints() {
        return logPoints;
    }


    public void setDevice(DevicesFridgeTag device) {
        this.device = device;
    }


    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }


    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setHistory(History history) {
        this.history = history;
    }

    /**
     * Copies the header fields already read into a generic LogData, then builds the empty parts;
     * the source object itself is not stored.
     */
    public LogDataFridgeTag(LogData logData) {
        this.setSerialNumber(logData.getSerialNumber());
        this.setSignature(logData.getSignature());
        this.setFwVersion(logData.getFwVersion());
        this.setQtagDevice(logData.getQtagDevice());

        init();
    }

    public LogDataFridgeTag() {
        init();
    }


    @Override
    public DevicesFridgeTag getDevice() {
        return device;
    }

    /**
     * Starts with room for 100 log points and zero errors; both lists grow as needed.
     */
    private void init() {
        configuration = new Configuration();
        history = new History();
        logPoints = new ArrayList<>(100);
        errors = new ArrayList<>(0);
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public History getHistory() {
        return history;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String NEW_LINE = System.getProperty("line.separator");

        sb.append("---- Log File Data ----").append(NEW_LINE);

        // Calls toString on logFileVersion and device directly, so both must be set before
        // printing, or a NullPointerException is thrown.
        sb.append(" Log File version: ").append(logFileVersion.toString()).append(NEW_LINE);
        sb.append(" Device: ").append(device.toString()).append(". Device ID: ").append(deviceId).append(NEW_LINE);
        sb.append(" Sensor Number: ").append(sensorNumber).append(NEW_LINE);

        // Mixes a literal newline with the platform line separator.
        sb.append("->  Configuration: ").append("\n").append(configuration).append(NEW_LINE);
        sb.append("-> Result: ").append("\n").append(history).append(NEW_LINE);

        return sb.toString();
    }

    public void setLogFileVersion(LogFileVersionFridgeTag version) {
        this.logFileVersion = version;
    }


    @Override
    public boolean isTemperatureAlarmOccurred() {
        // A null history, possible after setHistory(null), counts as no alarm.
        boolean alarmOccurred = false;
        if (history != null) {
            alarmOccurred = history.isTemperatureAlarmOccurred();
        }
        return alarmOccurred;
    }


    @Override
    public boolean isSensorAlarmOccurred() {
        // Same null rule as the temperature check.
        boolean alarmOccurred = false;
        if (history != null) {
            alarmOccurred = history.isSensorAlarmOccurred();
        }
        return alarmOccurred;
    }
}
