/*
 * Finds attached CLm doc drives by asking a VolumeProvider for all volumes and keeping those whose
 * label contains "CLm doc" in any case and whose root holds a file named like
 * serial_run_timestamp.txt. get() picks the Windows or macOS provider for the running OS and
 * rejects any other OS. A provider failure surfaces as DeviceDiscoveryException.
 */
package com.mellator.qtag.easygo.device;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.awt.OSInfo;

public class DeviceDiscovery {

    private final Log log = LogFactory.getLog(DeviceDiscovery.class);

    private final VolumeProvider volumes;
    private final Pattern volumeLabelPattern;
    private final Pattern infoFilePattern;
    /**
     * Accepts any VolumeProvider, whereas get() chooses one from the OS type.
     */
    DeviceDiscovery(VolumeProvider volumes) {
        this.volumes = Objects.requireNonNull(volumes);
        volumeLabelPattern = Pattern.compile(".*CLm doc.*", Pattern.CASE_INSENSITIVE);
        // Group 1 is greedy, so "A_B_7_123.txt" gives serial "A_B", run 7 and timestamp "123".
        infoFilePattern = Pattern.compile("(.+)_([0-9]+)_([0-9]+)\\.txt");

    }

    public static DeviceDiscovery get() throws UnsupportedOsException {
        return new DeviceDiscovery(volumeProvider());
    }

    private static VolumeProvider volumeProvider() throws UnsupportedOsException {
        switch (OSInfo.getOSType()) {
            case WINDOWS:
                return new WindowsVolumeProvider();
            case MACOSX:
                return new MacVolumeProvider();
            default:
                throw new UnsupportedOsException();
        }
    }

    public ClmDocDevice[] list() throws DeviceDiscoveryException {
        Collection<ClmDocDevice> devices = new ArrayList<>();
        Volume[] volumes = volumes();
        for (Volume vol : volumes) {
            // matches() must cover the whole label, but the leading and trailing .* let the text
            // sit anywhere, so "My clm DOC 2" passes.
            if (!isClmDocDriveName(vol.label())) {
                log.debug(String.format("Skipping volume %s, does not match CLm doc drive", vol));
                continue;
            } else {
                log.debug(String.format("%s matches CLm doc drive", vol));
            }

            ClmDocDevice.Info info = info(vol.file());
            if (info != null) {
                ClmDocDevice device = new ClmDocDevice(vol.file(), info);
                devices.add(device);
                log.info(String.format("Found CLm doc drive %s", device));
            } else {
                log.debug(String.format("Missing info file on CLm doc drive %s", vol));
            }
        }
        // Devices keep the provider's volume order; an empty array means no match.
        return devices.toArray(new ClmDocDevice[devices.size()]);
    }

    private boolean isClmDocDriveName(String displayname) {
        return volumeLabelPattern.matcher(displayname).matches();
    }

    private Volume[] volumes() throws DeviceDiscoveryException {
        try {
            return volumes.list();
        } catch (VolumeProviderException e) {
            throw new DeviceDiscoveryException(e);
        }
    }

    /**
     * Returns null when no file name matches or the root cannot be listed; if several match, the
     * last one listed wins.
     */
    ClmDocDevice.Info info(File root) {
        ClmDocDevice.Info info = null;
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            Matcher m = infoFilePattern.matcher(f.getName());

            if (m.matches()) {
                log.debug(String.format("Found CLm doc info file %s", f.getAbsolutePath()));
                info = new ClmDocDevice.Info(m.group(1), Integer.parseInt(m.group(2)), m.group(3));
            }
        }
        return info;
    }
}
