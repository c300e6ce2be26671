/*
 * All calls go through one static SharedPreferences, so initSharePreference must run before put,
 * get or remove. put picks the typed setter from the value's runtime class, and get picks the
 * getter from the default's class. A key therefore has to be read back with a default of the same
 * type it was written with.
 */
package com.elvovia.dw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in the SharedPreferences file "config". get returns the stored value typed by the
 * default, so callers cast it: (long) get("save_time", 0L).
 */
public class SharePreferenceUtils {
    /**
     * Null until initSharePreference runs; every caller shares it.
     */
    private static SharedPreferences preferences;

    public static void initSharePreference(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types with no setter of their own, such as Double, are stored as toString text and
            // come back as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk later, so a get straight
        // after sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object def) {
        if (def instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return preferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return preferences.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return preferences.getFloat(key, (Float) def);
        } else {
            // A null default also ends up here and reads the key as a String, returning null if it
            // is absent.
            return preferences.getString(key, def == null ? null : def.toString());
        }
    }

    /**
     * Same effect as put(key, null).
     */
    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
