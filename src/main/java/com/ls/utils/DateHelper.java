/*
 * Static date helpers: one snaps a time to the start of its week in the default locale and time
 * zone, the other parses text without throwing.
 */
package com.ls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateHelper {

    private DateHelper() {
    }

    /**
     * The start of the week (its first day, midnight) that holds the given time.
     */
    public static long getWeeklyDate(long theMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(theMillis);
        // This moves to the locale's first weekday within the same week, for example Sunday in the
        // US, and the lines below then zero the time fields.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * null when the text does not parse.
     */
    public static Date parseDate(SimpleDateFormat theFormat, String theText) {
        try {
            return theFormat.parse(theText);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            // A null text or format throws NullPointerException here, so it also gives null.
            return null;
        }
    }
}
