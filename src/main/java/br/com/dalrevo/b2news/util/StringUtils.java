/*
 * Null-tolerant string checks for blank input and for searching inside text.
 */
package br.com.dalrevo.b2news.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        // trim makes whitespace-only text count as empty, so "  " gives true.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Case-insensitive containment; false when either string is null.
     */
    public static boolean existInString(String value, String search) {
        return value != null && search != null && value.toLowerCase().contains(search.toLowerCase());
    }
}
