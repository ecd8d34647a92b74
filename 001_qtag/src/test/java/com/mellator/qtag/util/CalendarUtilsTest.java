/*
 * Checks that a bare clock time lands on the given date in the given zone: 7:30 on 2024-03-05 in
 * GMT+1 formats as 2024-03-05T07:30:00.000+01:00.
 */
package com.mellator.qtag.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class CalendarUtilsTest {

    @Test
    void timeIsParsedOnTheGivenDate() {
        assertEquals("2024-03-05T07:30:00.000+01:00", CalendarUtils.formatISO(
                CalendarUtils.parseAsCalendarFromTime("7:30", TimeZone.getTimeZone("GMT+1"), LocalDate.of(2024, 3, 5))));
    }
}
