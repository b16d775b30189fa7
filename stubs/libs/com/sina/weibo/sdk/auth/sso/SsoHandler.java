// A plain stand-in of the Weibo SDK's SsoHandler that lets the app's code run. Authorizing goes
// out as an intent for the Weibo client; its answer comes back through the activity result and
// authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final String ACTION_AUTH = "com.sina.weibo.sdk.action.AUTH";
    public static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTH), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onFailure(new WbConnectErrorMessage());
            }
        }
    }

    /**
     * Hands the client's answer to the listener given to authorize. A result with an "error"
     * extra fails; one with "access_token" and "uid" succeeds.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onFailure(new WbConnectErrorMessage());
            return;
        }
        if (data.getStringExtra("error") != null) {
            listener.onFailure(new WbConnectErrorMessage());
            return;
        }
        String token = data.getStringExtra("access_token");
        String uid = data.getStringExtra("uid");
        if (token == null || uid == null) {
            listener.onFailure(new WbConnectErrorMessage());
            return;
        }
        listener.onSuccess(new Oauth2AccessToken(token, uid));
    }
}
