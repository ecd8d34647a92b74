package com.mellator.qtag.parser.log.model.fridgetag;

/**
 * Enumeration describing all available Log File versions.
 *
 * Version dependent parsing steps compare the version, e.g. <code>version.ordinal() >= LogFileVersionFridgeTag.V0_3.ordinal()</code>.
 */
public enum LogFileVersionFridgeTag {

    UNKNOWN,
    OLDER, // older than V0_3, not supported

    V0_3(0.3),
    V0_4(0.4), // first supported version
    V0_5(0.5),
    V1_0(1.0), // newest known version, supported

    NEWER; // newer than V1_0

    private static final double minSupportedVersion = 0.4; // inclusive
    private static final double maxSupportedVersion = 1.99; // inclusive

    private double version;

    LogFileVersionFridgeTag(double version) {
        this.version = version;
    }

    /**
     * UNKNOWN, OLDER and NEWER start at 0.0, so isSupported is false for them until a version is
     * set.
     */
    LogFileVersionFridgeTag() {
        this.version = 0.0;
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

    /**
     * Unparseable text gives UNKNOWN, and so does a value between the known versions, e.g. "0.35".
     * Double.parseDouble throws NullPointerException on null, which is not caught here.
     */
    public static LogFileVersionFridgeTag fromString(String version) {

        LogFileVersionFridgeTag versionFridgeTag = UNKNOWN;

        try {
            double d = Double.parseDouble(version);

            // known version
            for (LogFileVersionFridgeTag v : LogFileVersionFridgeTag.values()) {
                // Exact double comparison works because the same decimal text parses to the same
                // double, e.g. "0.40" equals 0.4. "0" or "0.0" matches UNKNOWN first, since it is
                // listed before OLDER.
                if (v.getVersion() == d)
                    return v;
            }

            // unknown version (above max or below min)
            if (d > V1_0.getVersion()) {
                versionFridgeTag = NEWER;
                versionFridgeTag.setVersion(d);  // set the version to the parsed one: 9.99...
                return versionFridgeTag;
            }
            if (d < V0_3.getVersion()) {
                versionFridgeTag = OLDER;
                versionFridgeTag.setVersion(d); // set the version to the parsed one: 0.1
                return versionFridgeTag;
            }

            // unknown version between the known ones
            return LogFileVersionFridgeTag.UNKNOWN;
        } catch (NumberFormatException e) {
            return versionFridgeTag;
        }
    }

    /**
     * Check is the current file version is the same or newer than the LogFileVersion given in the parameter.
     *
     * @param logFileVersion version to compare with
     * @return true if same or newer, false if older
     */
    public boolean isSameOrNewerLogFileVersion(LogFileVersionFridgeTag logFileVersion) {
        return this.ordinal() >= logFileVersion.ordinal();
    }

    /**
     * Is this LogFile version supported by the Parsing library?
     *
     * @return True if supported, false if not.
     */
    public boolean isSupported() {
        // Both bounds are inclusive, so V0_3 is known but unsupported. A NEWER carrying 1.5 is
        // supported; one carrying 2.0 is not.
        return ( this.version >= minSupportedVersion ) && ( this.version <= maxSupportedVersion );
    }
}
