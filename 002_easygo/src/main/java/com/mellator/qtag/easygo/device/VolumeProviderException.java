/*
 * Thrown when a VolumeProvider cannot run its command or read its output.
 */
package com.mellator.qtag.easygo.device;

public class VolumeProviderException extends Exception {
    public VolumeProviderException(String msg) {
        super(msg);
    }

    public VolumeProviderException(Throwable cause) {
        super(cause);
    }
}
