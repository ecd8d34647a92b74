/*
 * Maps the version string of a CLmdoc log file to a version constant, with OLDER, NEWER and
 * UNKNOWN covering values outside the listed ones. The numbered constants hold fixed versions. The
 * others start at 0, and fromString overwrites the value of OLDER or NEWER with the parsed one.
 * Declaration order is the ordering used by isSameOrNewerLogFileVersion.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

public enum LogFileVersionCLmdoc {

    UNKNOWN,
    OLDER,
    V1_0(1.0),
    V1_1(1.1),
    V1_2(1.2),
    V1_3(1.3),
    V1_4(1.4),
    V1_5(1.5),
    V1_6(1.6),
    V1_7(1.7),
    V1_8(1.8),
    V1_9(1.9),
    NEWER;

    private static final double minSupportedVersion = 1.3;
    private static final double maxSupportedVersion = 1.99;

    private double version;

    LogFileVersionCLmdoc(double version) {
        this.version = version;
    }

    LogFileVersionCLmdoc() {
        version = 0;
    }

    @Override
    public String toString() {
        return Double.toString(version);
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public static LogFileVersionCLmdoc fromString(String version) {
        LogFileVersionCLmdoc result = UNKNOWN;
        try {
            double v = Double.parseDouble(version);
            for (LogFileVersionCLmdoc logFileVersion: values()) {
                if (logFileVersion.getVersion() == v) {
                    return logFileVersion;
                }
            }

            // A value between 1.0 and 1.9 that matches no constant exactly, such as 1.25, fails
            // both checks and stays UNKNOWN, while 2.5 becomes NEWER with version 2.5. The value
            // is stored on the shared enum constant, replacing what an earlier call set.
            if (v > V1_9.getVersion()) {
                result = NEWER;
                result.setVersion(v);
            } else if (v < V1_0.getVersion()) {
                result = OLDER;
                result.setVersion(v);
            }
        } catch (NumberFormatException e) {
            result = UNKNOWN;
        }

        return result;
    }

    public boolean isSameOrNewerLogFileVersion(LogFileVersionCLmdoc logFileVersion) {
        // Compares declaration order, not version numbers, so UNKNOWN ranks below OLDER and below
        // every numbered version.
        return this.ordinal() >= logFileVersion.ordinal();
    }

    public boolean isSupported() {
        // Works on the stored number, so a NEWER holding 1.95 counts as supported while V1_0 to
        // V1_2 do not.
        return version >= minSupportedVersion && version <= maxSupportedVersion;
    }
}
