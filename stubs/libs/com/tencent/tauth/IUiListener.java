// A plain stand-in of the QQ SDK's listener type that lets the app's code run.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
