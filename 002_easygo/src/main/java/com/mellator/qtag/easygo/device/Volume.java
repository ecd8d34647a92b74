/*
 * Immutable pair of a volume's display label and its mount location, as reported by a
 * VolumeProvider. Both values must be non-null. DeviceDiscovery matches the label and scans the
 * file for an info file.
 */
package com.mellator.qtag.easygo.device;

import java.io.File;
import java.util.Objects;

public class Volume {
    private final String label;
    private final File file;

    public Volume(String label, File file) {
        this.label = Objects.requireNonNull(label);
        this.file = Objects.requireNonNull(file);
    }

    public String label() {
        return label;
    }

    public File file() {
        return file;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() +
                "{" +
                "label=" + label + "," +
                "file=" + file.getAbsolutePath() + "}";
    }
}
