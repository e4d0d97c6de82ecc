/*
 * Turns a Date into text with a caller-given SimpleDateFormat pattern in the device's default
 * locale.
 */
package br.com.dalrevo.b2news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers; a null date gives an empty string.
 */
public class DateUtils {

    public static String convertDateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Only delegates, so both names give the same result for the same input.
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        return convertDateToString(date, pattern);
    }
}
