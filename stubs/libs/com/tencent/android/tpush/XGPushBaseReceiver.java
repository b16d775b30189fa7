// A plain stand-in of the push SDK's base receiver that lets the app's code run. The push service
// delivers a notification click as a broadcast of ACTION_CLICK to the app's package, with the
// notification in the EXTRA_ strings below; the receiver hands it to onNotifactionClickedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.tencent.android.tpush.action.CLICK";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent));
        }
    }
}
