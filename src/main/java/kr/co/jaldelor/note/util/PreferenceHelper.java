/*
 * Reads a boolean from the app's default SharedPreferences. It falls back to the given default
 * when the key is missing and when reading throws, for example a ClassCastException because the
 * key holds another type; the exception is only printed.
 */
package kr.co.jaldelor.note.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public class PreferenceHelper {
    public static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = defaultValue;
        try {
            value = prefs.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
