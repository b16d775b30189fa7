/*
 * Reports which kind of network the device is on as one of the four int codes below, using the
 * system ConnectivityManager's active network. Callers compare the result against these constants.
 */
package com.elvono.goldwenjiang.framwork.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class IntenetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on mobile data, 3 on another network.
     */
    public static int getNetworkState(Context context) {
        // If the connectivity service is missing, the method returns 0 instead of throwing, the
        // same as having no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is still connecting or has dropped counts as no connection. Only
        // a connected network reaches the type switch.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Any type other than Wi-Fi and mobile lands here as 3, for example Ethernet.
            default:
                return NETWORK_OTHER;
        }
    }
}
