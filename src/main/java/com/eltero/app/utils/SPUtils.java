/*
 * Reads and writes settings in the private preferences file named config. When writing, the
 * runtime type of the value picks the storage type; when reading, the type of the default does. A
 * key must be read with a default of the same type it was written with, or SharedPreferences
 * throws ClassCastException.
 */
package com.eltero.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences. The type of the value, or of the default, picks how it is
 * stored and read: Boolean, Integer, or else its text.
 */
public class SPUtils {
    private static final String FILE_NAME = "config";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other value, null included, is stored as its string form, so null becomes the
            // text "null". A Long or Float can only be read back as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background, but the in-memory value is visible to get() at
        // once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        // A null or non-Boolean, non-Integer default is read back the same way, as its string
        // form.
        return preferences.getString(key, String.valueOf(defaultValue));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
