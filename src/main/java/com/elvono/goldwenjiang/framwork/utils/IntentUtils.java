/*
 * Starts an activity by class from any kind of Context.
 */
package com.elvono.goldwenjiang.framwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting screens.
 */
public class IntentUtils {

    public static void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // Activity, such as from the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
