/*
 * Parses showtime date strings into Date values, which are used for display and for stored
 * timestamps.
 */
package ro.calladex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * The form of the showtime dates that the service sends, e.g. "2026-12-16 18:30:00".
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The Date of a showtime date string; null when it is missing or not in that form.
     */
    public static Date parseDateTime(String date)
    {
        if (date == null) {
            return null;
        }
        try {
            // Builds a new formatter on each call, since a SimpleDateFormat cannot be shared
            // across threads; Locale.US fixes how the digits are read.
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            // Text in any other layout gives null rather than an exception, so callers get null in
            // that case.
            return null;
        }
    }

}
