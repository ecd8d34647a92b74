/*
 * A named log point, always created without alarm, that carries its label beside time and
 * temperature.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import java.util.Calendar;

public class Marker extends LogPointCLmdoc {

    private String name;

    public Marker(String name, Calendar calendar, float temp) {
        super(calendar, temp, false);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
