// A plain stand-in of the push SDK's manager that lets the app's code run. A push click is an
// intent carrying the EXTRA_CUSTOM_CONTENT string extra.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private XGPushManager() {
    }

    /**
     * The click result when the activity was opened from a push notification, else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        return intent.hasExtra(EXTRA_CUSTOM_CONTENT) ? new XGPushClickedResult(intent) : null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
