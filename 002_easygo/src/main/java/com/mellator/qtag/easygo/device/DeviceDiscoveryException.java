package com.mellator.qtag.easygo.device;

/**
 * When the volumes cannot be listed
 */
public class DeviceDiscoveryException extends Exception {
    public DeviceDiscoveryException(Throwable cause) {
        super(cause);
    }
}
