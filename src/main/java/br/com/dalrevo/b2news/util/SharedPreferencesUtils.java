/*
 * Static holder for one SharedPreferences file. init opens the named file in private mode, and
 * getInstance then hands the same wrapper to every caller. Writes go through save and clearAll,
 * and reads through hasTag and getValue.
 */
package br.com.dalrevo.b2news.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store on a named preferences file; init() must run before getInstance().
 */
public class SharedPreferencesUtils {

    private static SharedPreferencesUtils instance;

    private final SharedPreferences preferences;

    private SharedPreferencesUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context, String prefsName) {
        // Each call replaces the instance, so a second init with another name points every later
        // getInstance caller at that other file.
        instance = new SharedPreferencesUtils(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
    }

    public static SharedPreferencesUtils getInstance() {
        // Returns null until init has run, so calling a method on the result then throws
        // NullPointerException.
        return instance;
    }

    public void save(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write completes,
        // unlike apply.
        preferences.edit().putString(key, value).commit();
    }

    public boolean hasTag(String key) {
        return preferences.contains(key);
    }

    /**
     * Gives null when the key is missing or holds another type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> type) {
        if (!preferences.contains(key)) {
            return null;
        }
        Object value = preferences.getAll().get(key);
        // isInstance guards the cast: a value saved as a String and asked for as Integer.class
        // gives null instead of a ClassCastException, and a primitive class such as int.class
        // never matches.
        return type.isInstance(value) ? (T) value : null;
    }

    public void clearAll() {
        preferences.edit().clear().commit();
    }
}
