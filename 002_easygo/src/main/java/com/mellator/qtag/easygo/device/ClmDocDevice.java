/*
 * Immutable value pairing a mounted volume root with the Info parsed from the info file found on
 * it. Info holds a serial, a run number and a timestamp string, all taken from that file's name by
 * DeviceDiscovery. Every constructor rejects a null root, info, serial or timestamp with
 * NullPointerException, while runNumber has no range check.
 */
package com.mellator.qtag.easygo.device;

import java.io.File;
import java.util.Objects;

public class ClmDocDevice {
    private final File root;
    private final Info info;

    public ClmDocDevice(File root, Info info) {
        this.root = Objects.requireNonNull(root);
        this.info = Objects.requireNonNull(info);
    }

    public File root() {
        return root;
    }

    public Info info() {
        return info;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() +
                "{" +
                "root=" + root.getAbsolutePath() + "," +
                "info=" + info + "}";
    }

    public static class Info {
        private final String serial;
        private final int runNumber;
        /**
         * Kept as the digit string from the file name, not converted to a number.
         */
        private final String timestamp;

        public Info(String serial, int runNumber, String timestamp) {
            this.serial = Objects.requireNonNull(serial);
            this.runNumber = runNumber;
            this.timestamp = Objects.requireNonNull(timestamp);
        }

        public String serial() {
            return serial;
        }

        public int runNumber() {
            return runNumber;
        }

        public String timestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() +
                    "{" +
                    "serial=" + serial + "," +
                    "runNumber=" + runNumber + "," +
                    "timestamp=" + timestamp + "}";
        }
    }
}
