/*
 * Holds everything parsed from one log file of this device family: the device, file version,
 * configuration, result, markers, log points and errors. Both constructors run init, so the
 * configuration, result and lists start non-null, while device and logFileVersion stay null until
 * set. Two answers are derived on demand: the transport duration status, from the configured
 * maximum and the measured transport time, and whether a temperature alarm occurred, from the
 * result.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.ErrorQtagDevices;
import com.mellator.qtag.parser.log.model.LogData;

import java.util.ArrayList;

public class LogDataCLmdoc extends LogData implements ILogDataCLmdoc {

    public static final int NR_OF_ALARMS = 5;

    private DevicesCLmdoc device;
    private LogFileVersionCLmdoc logFileVersion;

    private int deviceId;
    private int sensorNumber;

    private Configuration configuration;
    private Result result;

    private ArrayList<Marker> markers;

    private ArrayList<LogPointCLmdoc> logPoints;

    private ArrayList<ErrorQtagDevices> errors;

    /**
     * Copies serial number, signature, firmware version and device from a generic LogData, then
     * starts with empty parse containers.
     */
    public LogDataCLmdoc(LogData logData) {
        setSerialNumber(logData.getSerialNumber());
        setSignature(logData.getSignature());
        setFwVersion(logData.getFwVersion());
        setQtagDevice(logData.getQtagDevice());

        init();
    }

    public LogDataCLmdoc() {
        init();
    }

    private void init() {
        this.configuration = new Configuration();
        this.result = new Result();
        // The capacities are only starting sizes, not limits.
        this.logPoints = new ArrayList<>(100);
        this.markers = new ArrayList<>(10);
        this.errors = new ArrayList<>(0);
    }

    @Override
    public DevicesCLmdoc getDevice() {
        return device;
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
    public Result getResult() {
        return result;
    }

    public int getSensorNumber() {
        return sensorNumber;
    }

    public void setSensorNumber(int sensorNumber) {
        this.sensorNumber = sensorNumber;
    }

    public void setDevice(DevicesCLmdoc device) {
        this.device = device;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A null here is tolerated by getTransportDurationStatus, which then returns null unless the
     * maximum is zero.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public LogFileVersionCLmdoc getLogFileVersion() {
        return logFileVersion;
    }

    public void setLogFileVersion(LogFileVersionCLmdoc logFileVersion) {
        this.logFileVersion = logFileVersion;
    }

    public ArrayList<LogPointCLmdoc> getLogPoints() {
        return logPoints;
    }

    public ArrayList<Marker> getMarkers() {
        return markers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        final String NEW_LINE = System.getProperty("line.separator");

        sb.append("---- Log File Data ----").append(NEW_LINE);

        // Device and log file version must be set before toString is called, since both are
        // dereferenced here.
        sb.append(" Log File version: ").append(logFileVersion.toString()).append(NEW_LINE);
        sb.append(" Device: ").append(device.toString()).append(". Device ID: ").append(deviceId).append(NEW_LINE);
        sb.append(" Sensor Number: ").append(sensorNumber).append(NEW_LINE);

        sb.append("->  Configuration: ").append("\n").append(configuration).append(NEW_LINE);
        sb.append("-> Result: ").append("\n").append(result).append(NEW_LINE);
        return sb.toString();
    }

    @Override
    public ArrayList<ErrorQtagDevices> getErrors() {
        return errors;
    }

    @Override
    public TransportDurationStatus getTransportDurationStatus() {

        // A maximum of zero means the duration is not monitored; it is checked first, so it wins
        // even when result is null.
        if(configuration != null && configuration.getMaxTransportDuration() == 0){
            return TransportDurationStatus.NOT_MONITORED;
        }

        if (this.configuration == null || this.result == null) {
            return null;
        }

        // The limit is inclusive: with a maximum of 5, a transport time of 5 gives OK and 6 gives
        // EXPIRED.
        if (result.getTransportTimeInDays() <= configuration.getMaxTransportDuration()) {
            return TransportDurationStatus.OK;
        } else {
            return TransportDurationStatus.EXPIRED;
        }
    }

    @Override
    public boolean isTemperatureAlarmOccurred(){
        boolean alarmOccurred = false;
        // Without a result the answer is false rather than an error.
        if(getResult()!=null){
            alarmOccurred = getResult().hasAlarms();
        }

        return alarmOccurred;
    }
}
