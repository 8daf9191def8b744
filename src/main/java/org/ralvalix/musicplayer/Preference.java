/*
 * Static helpers over a context's default SharedPreferences, with one save overload and two
 * getters for each value type. Each save writes through commit(), which blocks the caller until
 * the write finishes and ignores the success flag it returns. The one-argument getters fall back
 * to false, "", 0, 0f, 0L or null, and the two-argument getters use the caller's fallback.
 */
package org.ralvalix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class Preference {

    /**
     * The private constructor keeps the class to static use only.
     */
    private Preference(){}

    /**
     * Each helper calls this again instead of keeping a cached instance.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Boolean
    public static void save(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key,value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Reading a key that was stored under another type throws ClassCastException instead of
        // returning the fallback.
        return getPrefs(context).getBoolean(key,false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key,defValue);
    }

    // String
    public static void save(Context context, String key, String value) {
        getPrefs(context).edit().putString(key,value).commit();
    }

    public static String getString(Context context, String key) {
        // An absent key and a stored empty string both return "".
        return getPrefs(context).getString(key,"");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key,defValue);
    }

    // Integer
    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key,value).commit();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key,0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key,defValue);
    }

    // Float
    public static void save(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key,value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getPrefs(context).getFloat(key,0);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key,defValue);
    }

    // Long
    public static void save(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key,0);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key,defValue);
    }

    // String Set
    public static void save(Context context, String key, Set<String> value) {
        getPrefs(context).edit().putStringSet(key,value).commit();
    }

    public static Set<String> getStringSet(Context context, String key) {
        // Returns null, not an empty set, when the key is absent.
        return getPrefs(context).getStringSet(key,null);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        return getPrefs(context).getStringSet(key,defValues);
    }
}
