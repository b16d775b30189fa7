// A plain stand-in of the push SDK's click result that lets the app's code run: it reads the
// clicked notification from the click intent's extras (XGPushBaseReceiver names them).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    private final Intent intent;

    public XGPushClickedResult(Intent intent) {
        this.intent = intent;
    }

    public String getTitle() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
    }

    public String getContent() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
    }

    /** The activity the notification opens, or for a web page action its address. */
    public String getActivityName() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    /** 1 opens an activity, 2 a web page. */
    public int getNotificationActionType() {
        return intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
    }

    public String getCustomContent() {
        return intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
    }
}
