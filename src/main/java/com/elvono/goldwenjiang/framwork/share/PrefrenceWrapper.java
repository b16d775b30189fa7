/*
 * Wraps one private SharedPreferences file named goldwenjiang with typed getters and setters. Each
 * call resolves the file again through prefs(), preferring the running application's context over
 * the one stored at construction. Writes use apply, so later reads see them at once while they
 * reach disk in the background.
 */
package com.elvono.goldwenjiang.framwork.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvono.goldwenjiang.MyApplication;

/**
 * Typed access to the app's preferences file; getString gives "" for a key never set.
 */
public class PrefrenceWrapper {
    public static final String PREFS_NAME = "goldwenjiang";
    private final Context context;

    public PrefrenceWrapper(Context context) {
        // getApplicationContext can be null for a context not yet attached, in which case the
        // given one is kept.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The running application's preferences; the context given at construction serves only while
     * there is none.
     */
    private SharedPreferences prefs() {
        Context app = MyApplication.getAppContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        String value = prefs().getString(key, "");
        // A stored null and a missing key both come back as an empty string.
        return value == null ? "" : value;
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void clear() {
        // Removes every key in the file, not just the ones this class wrote.
        prefs().edit().clear().apply();
    }
}
