/*
 * Sends the app's messages to Android's error log under one fixed tag.
 */
package com.elvono.goldwenjiang.framwork.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {
    private static final String TAG = "goldwenjiang";

    public static void e(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.e(TAG, String.valueOf(msg));
    }
}
