package com.mellator.qtag.easygo.device;

/**
 * Platform-specific source of all currently mounted volumes.
 */
public interface VolumeProvider {
    Volume[] list() throws VolumeProviderException;
}
