/*
 * Exposes Weibo login and sharing to JavaScript through the SsoHandler, WbShareHandler and auth
 * listener handed in by the caller. Login results go to that listener.
 */
package com.elvono.goldwenjiang.wenjiang.view;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.JavascriptInterface;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;

public class WeiBoLogin {
    private SsoHandler mSsoHandler;
    private WbShareHandler shareHandler;
    private WebActivity.SelfWbAuthListener listener;
    public WeiBoLogin(WbShareHandler shareHandler,SsoHandler mSsoHandler, WebActivity.SelfWbAuthListener listener){
        this.mSsoHandler = mSsoHandler;
        this.listener = listener;
        this.shareHandler = shareHandler;
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void weiBoLogin(){
        // Authorization runs through the given handler and reports only to listener, and nothing
        // is returned to the page.
        mSsoHandler.authorize(listener);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void shareWeiBo(String title,String img,String url){
        // registerApp runs on every share, before the message is built.
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // Title and url are joined with no separator and used as both text and title: title "Hi"
        // and url "/a" give "Hi/a".
        textObject.text = title+url;
        textObject.title = title+url;
        textObject.actionUrl="";
        weiboMessage.textObject = textObject;
        shareHandler.shareMessage(weiboMessage, false);
    }
}
