/*
 * Parses log date and time text and formats Calendar values for output. Parsing goes through a
 * private helper for each result type: the Calendar variants use Joda-Time in a zone the caller
 * gives, the Local* variants use java.time with no zone, and all of them share three fixed
 * patterns. The formatters build strings field by field from a Calendar, using the shared
 * DecimalFormat instances for zero padding, and formatDuration turns a minute count into day, hour
 * and minute parts.
 */
package com.mellator.qtag.util;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarUtils {

    /**
     * Pad to 2, 3 and 4 digits, so 7 prints as "07", "007" and "0007"; longer numbers print in
     * full.
     */
    private static final DecimalFormat XX_FORMAT;
    private static final DecimalFormat XXX_FORMAT;
    private static final DecimalFormat XXXX_FORMAT;

    /**
     * A single H accepts one- or two-digit hours, so "9:05" and "19:05" both parse; none of the
     * patterns read seconds.
     */
    private static final String LOGFILE_DATE_FORMAT_PATTERN_TIMESTAMP = "yyyy-MM-dd H:mm";
    private static final String LOGFILE_DATE_FORMAT_PATTERN_DATE = "yyyy-MM-dd";
    private static final String LOGFILE_DATE_FORMAT_PATTERN_TIME = "H:mm";

    static {
        XX_FORMAT = new DecimalFormat("00");
        XXX_FORMAT = new DecimalFormat("000");
        XXXX_FORMAT = new DecimalFormat("0000");
    }

    private CalendarUtils() {
    }

    public static Calendar parseAsCalendar(String text, TimeZone timeZone) {
        return parseAsCalendar(text, timeZone, LOGFILE_DATE_FORMAT_PATTERN_TIMESTAMP);
    }

    public static Calendar parseAsCalendarFromDate(String text, TimeZone timeZone) {
        return parseAsCalendar(text, timeZone, LOGFILE_DATE_FORMAT_PATTERN_DATE);
    }

    /**
     * The time is parsed on the given date, whose ISO form matches the date pattern.
     */
    public static Calendar parseAsCalendarFromTime(String text, TimeZone timeZone, LocalDate date) {
        // The appended time must itself match H:mm for the combined text to parse.
        return parseAsCalendar(date + " " + text, timeZone, LOGFILE_DATE_FORMAT_PATTERN_TIMESTAMP);
    }

    public static LocalTime parseAsLocalTime(String text) {
        return parseAsLocalTime(text, LOGFILE_DATE_FORMAT_PATTERN_TIME);
    }

    public static LocalDate parseAsLocalDate(String text) {
        return parseAsLocalDate(text, LOGFILE_DATE_FORMAT_PATTERN_DATE);
    }

    @NotNull
    @Contract("null -> fail")
    public static LocalDateTime parseAsLocalDateTime(String text) {
        return parseAsLocalDateTime(text, LOGFILE_DATE_FORMAT_PATTERN_TIMESTAMP);
    }

    @NotNull
    @Contract("null -> fail")
    public static String formatDate(Calendar cal) {
        if (cal == null) {
            throw new IllegalArgumentException("Calender can not be null");
        }

        // Writes day.month.year; for example, day 5 and month index 2 give "05.03." before the
        // year.
        return XX_FORMAT.format(cal.get(Calendar.DAY_OF_MONTH)) +
                "." +
                XX_FORMAT.format(cal.get(Calendar.MONTH) + 1) +
                "." +
                XXXX_FORMAT.format(cal.get(Calendar.YEAR));
    }

    @NotNull
    @Contract("null -> fail")
    public static String formatTime(Calendar cal) {
        if (cal == null) {
            throw new IllegalArgumentException("Calender can not be null");
        }
        // Hours come from HOUR_OF_DAY, so the result uses a 24-hour clock, 0 to 23.
        return XX_FORMAT.format(cal.get(Calendar.HOUR_OF_DAY)) + ':' +
                XX_FORMAT.format(cal.get(Calendar.MINUTE));
    }

    @NotNull
    @Contract("null -> fail")
    public static String formatTimestamp(Calendar cal) {
        if (cal == null) {
            throw new IllegalArgumentException("Calender can not be null");
        }
        // Writes fourteen digits with no separators, yyyyMMddHHmmss, including seconds, which the
        // parse patterns never read.
        return XXXX_FORMAT.format(cal.get(Calendar.YEAR)) +
                XX_FORMAT.format(cal.get(Calendar.MONTH) + 1) +
                XX_FORMAT.format(cal.get(Calendar.DAY_OF_MONTH)) +
                XX_FORMAT.format(cal.get(Calendar.HOUR_OF_DAY)) +
                XX_FORMAT.format(cal.get(Calendar.MINUTE)) +
                XX_FORMAT.format(cal.get(Calendar.SECOND));

    }

    @NotNull
    public static String formatDuration(int min) {

        // Zero gives an empty string rather than "0min"; negative input also ends up empty,
        // because integer division truncates toward zero and no part is then positive.
        if (min == 0) {
            return "";
        }

        long remainder = min;

        // Example: 1505 minutes gives 1505/1440 = 1 day, and the remainder of 65 gives 1 hour and
        // 5 minutes, so the result is "1d 1h 5min"; zero parts are left out, so 60 gives "1h".
        long days = remainder / (60 * 24);

        remainder = remainder % (60 * 24);

        long hours = remainder / 60;

        remainder = remainder % 60;

        long minutes = remainder;

        StringBuilder buf = new StringBuilder();

        if (days > 0) {
            buf.append(days).append("d ");
        }

        if (hours > 0) {
            buf.append(hours).append("h ");
        }

        if (minutes > 0) {
            buf.append(minutes).append("min ");
        }

        // trim drops the space left after the last unit.
        return buf.toString().trim();
    }

    @NotNull
    public static String formatISO(Calendar cal) {
        // Null yields an empty string here, whereas the other formatters throw.
        if (cal == null) {
            return "";
        }

        int year = cal.get(Calendar.YEAR);
        // Converts BC years to astronomical numbering: 1 BC becomes 0 and 2 BC becomes -1, which
        // XXXX_FORMAT renders as "-0001".
        if (cal.isSet(Calendar.ERA) && cal.get(Calendar.ERA) == GregorianCalendar.BC) {
            year = 1 - year;
        }

        // Calendar.MONTH is zero-based
        StringBuilder buf = new StringBuilder();
        buf.append(XXXX_FORMAT.format(year));
        buf.append('-');
        buf.append(XX_FORMAT.format(cal.get(Calendar.MONTH) + 1));
        buf.append('-');
        buf.append(XX_FORMAT.format(cal.get(Calendar.DAY_OF_MONTH)));
        buf.append('T');
        buf.append(XX_FORMAT.format(cal.get(Calendar.HOUR_OF_DAY)));
        buf.append(':');
        buf.append(XX_FORMAT.format(cal.get(Calendar.MINUTE)));
        buf.append(':');
        buf.append(XX_FORMAT.format(cal.get(Calendar.SECOND)));
        buf.append('.');
        buf.append(XXX_FORMAT.format(cal.get(Calendar.MILLISECOND)));

        TimeZone tz = cal.getTimeZone();
        // Takes the offset at this instant, so daylight saving counts; for example, -16200000 ms
        // is -270 minutes, giving hours 4, minutes 30 and "-04:30". A zero offset is written as
        // "Z".
        int offset = tz.getOffset(cal.getTimeInMillis());
        if (offset != 0) {
            int hours = Math.abs((offset / (60 * 1000) / 60));
            int minutes = Math.abs((offset / (60 * 1000) % 60));
            buf.append(offset < 0 ? '-' : '+');
            buf.append(XX_FORMAT.format(hours));
            buf.append(':');
            buf.append(XX_FORMAT.format(minutes));
        } else {
            buf.append('Z');
        }

        return buf.toString();
    }

    private static Calendar parseAsCalendar(String text, TimeZone timeZone, String pattern) {

        if (text == null) {
            throw new IllegalArgumentException("String text can not be null");
        }

        if (timeZone == null) {
            throw new IllegalArgumentException("timeZone can not be null");
        }

        // The text is read as wall-clock time in the given zone; Joda throws
        // IllegalArgumentException when it does not match the pattern.
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withOffsetParsed().withZone(dateTimeZone);
        DateTime dateTime = formatter.parseDateTime(text);
        GregorianCalendar cal = dateTime.toGregorianCalendar();

        // A UTC result gets the GMT zone instead; both have zero offset, so only the zone ID
        // changes, not the instant or the fields.
        if (dateTimeZone.getID().equals("UTC")) {
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        return cal;
    }

    private static LocalTime parseAsLocalTime(String text, String pattern) {

        if (text == null) {
            throw new IllegalArgumentException("String text can not be null");
        }

        java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern(pattern);
        // java.time throws DateTimeParseException on a mismatch, unlike the
        // IllegalArgumentException from the Joda path.
        return LocalTime.parse(text, formatter);

    }

    private static LocalDate parseAsLocalDate(String text, String pattern) {

        if (text == null) {
            throw new IllegalArgumentException("String text can not be null");
        }

        java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern(pattern);
        return LocalDate.parse(text, formatter);

    }

    @NotNull
    @Contract("null, _ -> fail")
    private static LocalDateTime parseAsLocalDateTime(String text, String pattern) {

        if (text == null) {
            throw new IllegalArgumentException("String text can not be null");
        }

        java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern(pattern);
        // No zone is applied, so the value stays exactly the wall-clock time written in the text.
        return LocalDateTime.parse(text, formatter);

    }

}
