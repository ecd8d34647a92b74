/*
 * A log point that adds a Calendar time to the temperature and alarm flag kept by LogPoint.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.LogPoint;

import java.util.Calendar;

public class LogPointCLmdoc extends LogPoint {

    private Calendar time;

    public LogPointCLmdoc(Calendar calendar, float temp, boolean alarm) {
        super(temp, alarm);
        this.time = calendar;
    }

    /**
     * Shortcut for a point with the alarm flag set to false.
     */
    public LogPointCLmdoc(Calendar calendar, float temp) {
        super(temp, false);
        this.time = calendar;
    }

    public Calendar getTime() {
        return time;
    }
}
