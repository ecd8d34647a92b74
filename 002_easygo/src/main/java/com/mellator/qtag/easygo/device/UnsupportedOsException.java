/*
 * Message names the running OS from the os.name property.
 */
package com.mellator.qtag.easygo.device;

public class UnsupportedOsException extends Exception {
    public UnsupportedOsException() {
        super("Unsupported operating system '" + System.getProperty("os.name") + "'");
    }
}
