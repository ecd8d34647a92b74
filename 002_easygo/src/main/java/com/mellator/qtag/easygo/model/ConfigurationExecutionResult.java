/*
 * Outcome of running a configuration: either success with a report count, or failure carrying its
 * exception.
 */
package com.mellator.qtag.easygo.model;

public class ConfigurationExecutionResult {
    /** if action was successfull */
    private final boolean success;

    /** number of created reports */
    private final int reportCount;

    /** error that occured */
    private final Exception failure;

    public ConfigurationExecutionResult(int reportCount) {
        success = true;
        this.reportCount = reportCount;
        this.failure = null;
    }

    /**
     * A failure always reports zero reports, so getReportCount alone can't tell a failed run from
     * a successful empty one; check isSuccess first.
     */
    public ConfigurationExecutionResult(Exception failure) {
        success = false;
        reportCount = 0;
        this.failure = failure;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getReportCount() {
        return reportCount;
    }

    public Exception getFailure() {
        return failure;
    }

}
