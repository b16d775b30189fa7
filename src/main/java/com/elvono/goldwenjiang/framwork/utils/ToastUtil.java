/*
 * Shows short or long toasts using the application context from MyApplication, so callers need no
 * Context of their own.
 */
package com.elvono.goldwenjiang.framwork.utils;

import android.widget.Toast;

import com.elvono.goldwenjiang.MyApplication;

public class ToastUtil {

    public static void showToast(String info) {
        Toast.makeText(MyApplication.getAppContext(), info, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String info) {
        Toast.makeText(MyApplication.getAppContext(), info, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the resource to a string first, while the long variant hands the id to
     * Toast.makeText to resolve.
     */
    public static void showToast(int resId) {
        Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(int resId) {
        Toast.makeText(MyApplication.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }

}
