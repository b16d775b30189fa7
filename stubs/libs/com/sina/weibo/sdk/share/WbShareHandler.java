// A plain stand-in of the Weibo SDK's share handler that lets the app's code run: a share goes
// out as an intent for the Weibo client.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        TextObject text = message.textObject;
        Intent intent = new Intent(ACTION_SHARE);
        if (text != null) {
            intent.putExtra("text", text.text);
            intent.putExtra("title", text.title);
            intent.putExtra("actionUrl", text.actionUrl);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No Weibo client to share with.
        }
    }
}
