// A plain stand-in of the QQ SDK's Tencent class that lets the app's code run. Login and share
// go out as intents for the QQ client; its answer comes back through the activity result and
// onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Result extra holding the client's answer as JSON text. */
    public static final String KEY_RESPONSE = "key_response";

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** True once both a token and an open id were set. */
    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        start(activity, intent, REQUEST_LOGIN, listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE);
        if (params != null) {
            intent.putExtras(params);
        }
        start(activity, intent, REQUEST_QQ_SHARE, listener);
    }

    private static void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ client not installed", e.getMessage()));
            }
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    /**
     * Hands a login or share answer to the listener. Returns false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            String text = data == null ? null : data.getStringExtra(KEY_RESPONSE);
            if (text == null) {
                listener.onError(new UiError(-1, "empty response", null));
                return true;
            }
            JSONObject response;
            try {
                response = new JSONObject(text);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", text));
                return true;
            }
            listener.onComplete(response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "unknown result", null));
        }
        return true;
    }
}
