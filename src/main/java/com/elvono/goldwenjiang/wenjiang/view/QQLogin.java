/*
 * Connects a web page to the QQ SDK instance held by MyApplication. JavaScript calls login or
 * shareToQQ, and both pass the same WebActivity listener to the SDK. parseResult writes a login
 * response's open ID and token back onto that SDK instance. The stored context is cast to
 * Activity, so it must be one.
 */
package com.elvono.goldwenjiang.wenjiang.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.JavascriptInterface;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
     String openID;
     private Bundle params;
    Context context;
    WebActivity.QQLoginListener mListener;
    public QQLogin(Context context, WebActivity.QQLoginListener mListener){

        this.context = context;
        this.mListener = mListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void login(){
        //会话无效时才登录
        if (!MyApplication.getMyApplication().getmTencent().isSessionValid()) {

            // While a session is still valid this returns without calling the SDK, so mListener
            // gets no callback.
            MyApplication.getMyApplication().getmTencent().login((Activity) context, "all", mListener);
        }
    }
    //分享qq
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void shareToQQ(String title,String img,String url){
        // A new Bundle is built on each call, and the title also serves as the summary.
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", title);// 摘要
        params.putString("targetUrl",url);// 内容地址

        params.putString("imageUrl",img);//网络图片
        params.putString("appName", "金温江");// 应用名称
        MyApplication.getMyApplication().getmTencent().shareToQQ((Activity) context, params, mListener);
    }

    public void parseResult(Object o){
        // The cast throws ClassCastException for anything but a JSONObject, and the catch below
        // does not handle it. A missing key stops at that read, so openID may already be set here
        // while the SDK keeps its old open ID and token.
        JSONObject obj = (JSONObject) o;
        try {
            openID = obj.getString("openid");
            String accessToken = obj.getString("access_token");
            String expires = obj.getString("expires_in");
            MyApplication.getMyApplication().getmTencent().setOpenId(openID);
            MyApplication.getMyApplication().getmTencent().setAccessToken(accessToken, expires);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
