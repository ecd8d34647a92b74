package com.mellator.qtag.cli;

/**
 * Codes of this enum are used as return codes for the application.
 */
public enum ExitCode {

    /**
     * QTag signature is valid.
     */
    SIGNATURE_VALID(0),

    /**
     * QTag signature is invalid, possibly manipulated.
     */
    SIGNATURE_INVALID(1),

    /**
     * QTag signature cannot be verified (encrypted log file).
     */
    SIGNATURE_NOT_VERIFIED(2),

    /**
     * Invalid program arguments.
     */
    INVALID_PROGRAM_ARGUMENTS(10),

    /**
     * Unknown filename extension.
     */
    UNKNOWN_FILENAME_EXTENSION(11),

    /**
     * Error occurred during processing (especially read/write).
     */
    ERROR_DURING_PROCESSING(12),

    /**
     * Input file cannot be accessed.
     */
    NO_READ_ACCESS(13),

    /**
     * Output file cannot be accessed.
     */
    NO_WRITE_ACCESS(14),

    /**
     * Unsupported log file.
     */
    UNSUPPORTED_LOG_FILE(20),

    /**
     * Keys required for processing are missing in the log file.
     */
    MISSING_KEYS_IN_LOG_FILE(21);

    /**
     * Exit values are grouped: 0 to 2 are verification outcomes, 10 to 14 are argument and file
     * access problems, and 20 and up are log content problems; scripts may depend on these
     * numbers.
     */
    private int statusCode;

    /**
     * Creates a new instance.
     *
     * @param statusCode The JVM status code for this enum constant.
     */
    ExitCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the JVM status code as defined in this enum.
     *
     * @return The JVM status code for this enum constant.
     */
    public int getStatusCode() {
        return statusCode;
    }

}
