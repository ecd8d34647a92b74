/*
 * Log point that adds a LocalDateTime timestamp to the temperature and out-of-limits flag kept by
 * LogPoint; the two-argument constructor always marks the point as within limits.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import com.mellator.qtag.parser.log.model.LogPoint;

import java.time.LocalDateTime;

public class LogPointFridgeTag extends LogPoint {

    // timestamp of the log point
    private LocalDateTime timestamp;

    public LogPointFridgeTag(LocalDateTime timestamp, float temperature, boolean outOfLimits) {
        super(temperature, outOfLimits);
        this.timestamp = timestamp;
    }

    public LogPointFridgeTag(LocalDateTime timestamp, float temperature) {
        super(temperature, false);
        this.timestamp = timestamp;
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }
}
