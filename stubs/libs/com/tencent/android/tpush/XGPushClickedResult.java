// A plain stand-in of the push SDK's click result that lets the app's code run: it carries the
// custom content of the push notification that opened the app.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
