/*
 * Hosts the app's web pages in a WebView and gives the page's JavaScript native objects for QQ,
 * Weibo, WeChat and account login and for updates. initView and initData rely on the url, title
 * and isTitle values that beforeInitView reads from the intent. QQ, Weibo and WeChat results all
 * end up at LoginListenerManager, which is given this activity in onResume; resultLogin then
 * passes the user to the page's loginResult function. QQ and Weibo answers come back through
 * onActivityResult, and WeChat answers through the Handler placed on the application.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.http.HttpStringCallBack;
import com.elvono.goldwenjiang.framwork.utils.IntentUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.framwork.utils.UrlUtils;
import com.elvono.goldwenjiang.wenjiang.view.LoginListener;
import com.elvono.goldwenjiang.wenjiang.view.LoginListenerManager;
import com.elvono.goldwenjiang.wenjiang.view.QQLogin;
import com.elvono.goldwenjiang.wenjiang.view.UpdateVerSion;
import com.elvono.goldwenjiang.wenjiang.view.WeiBoLogin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页主页：加载网页，并向网页提供QQ、微博、微信登录和版本更新接口
 */
public class WebActivity extends BaseActivity implements LoginListener {
    private View web_title;
    private WebView web_view;
    private String url;
    private String title;
    private boolean isTitle;
    /**
     * Kept so that the QQ listener can pass a login result to it through parseResult.
     */
    private QQLogin qqLogin;
    /**
     * One listener serves both the JavaScript QQLogin object and onActivityResult, so results
     * coming back from the QQ app reach the same callbacks.
     */
    private QQLoginListener qqListener;
    /**
     * Kept for onActivityResult, which forwards Weibo's authorization result to it. It stays null
     * until initData runs.
     */
    private SsoHandler ssoHandler;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    public void beforeInitView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // The title bar shows unless the caller passes isTitle as false.
        isTitle = intent.getBooleanExtra("isTitle", true);
        if (TextUtils.isEmpty(url)) {//没有地址时打开首页
            url = UrlUtils.home;
        }
    }

    @Override
    public void initView() {
        web_title = findViewByIdNoCast(R.id.web_title);
        web_view = findViewByIdNoCast(R.id.web_view);
        setTranslucentStatus(web_title);
        closeActivity();
        // The app name is used when no title was passed.
        setTitleBar(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        if (!isTitle) {
            web_title.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录结果回传前台网页
        LoginListenerManager.getInstance().setLoginListener(this);
        //微信登录结果由WXEntryActivity经此Handler送回
        MyApplication.getMyApplication().setMyHandler(new MyHandler());
    }

    @Override
    public void initData() {
        // The chrome client below closes this dialog once progress reaches 100.
        showLading(WebActivity.this, "网页加载中...");
        WebSettings wSet = web_view.getSettings();
        // 允许执行JAVASCRIPT语句
        wSet.setJavaScriptEnabled(true);
        // Pages that use localStorage need DOM storage, which WebView leaves off by default.
        wSet.setDomStorageEnabled(true);

        // 网页调用的接口
        qqListener = new QQLoginListener();
        // The QQLogin object and its listener are created together, so the listener stored in the
        // field is also the one onActivityResult passes to Tencent.
        qqLogin = new QQLogin(this, qqListener);
        ssoHandler = new SsoHandler(this);
        WbShareHandler shareHandler = new WbShareHandler(this);
        // The page's JavaScript reaches each object under the given name. Only methods marked
        // @JavascriptInterface can be called.
        web_view.addJavascriptInterface(qqLogin, "QQLogin");
        web_view.addJavascriptInterface(new WeiBoLogin(shareHandler, ssoHandler, new SelfWbAuthListener()), "WeiBoLogin");
        web_view.addJavascriptInterface(new UpdateVerSion(this), "UpdateVerSion");
        web_view.addJavascriptInterface(new WeiXinLogin(), "WeiXinLogin");
        web_view.addJavascriptInterface(new AppLogin(), "AppLogin");

        web_view.setWebViewClient(new WebViewClient() {
            // 链接在本页面内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, so navigation stays inside the app.
                // Returning true tells WebView that the load has been handled.
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a finished load closes the dialog; until then it stays up.
                if (newProgress == 100) {
                    cancleDialog();
                }
            }
        });
        // url is either the extra or, when none was given, the home page.
        web_view.loadUrl(url);
    }

    @Override
    public void onClick(View view) {

    }

    // 把登录用户传给网页
    @Override
    public void resultLogin(String openId, String name, String sex, String img) {
        // JSONObject.quote wraps each value in double quotes and escapes inner quotes, backslashes
        // and control characters, so a name such as a"b becomes "a\"b" and cannot break the
        // script. A null value becomes "". The page must define a global loginResult that takes
        // four strings.
        web_view.loadUrl("javascript:loginResult(" + JSONObject.quote(openId) + "," + JSONObject.quote(name) + ","
                + JSONObject.quote(sex) + "," + JSONObject.quote(img) + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK delivers its result to the listener's onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        // ssoHandler is null only before initData has run.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * QQ登录、分享回调
     */
    public class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // The QQ SDK result is cast to a JSONObject. A result without openid is treated as
            // coming from a share, not from a login.
            JSONObject obj = (JSONObject) o;
            if (!obj.has("openid")) {//分享结果
                ToastUtil.showToast("分享成功");
                return;
            }
            // The raw result goes to the QQLogin object first, then the profile fields go to the
            // listener. optString turns any missing field into an empty string.
            qqLogin.parseResult(o);
            LoginListenerManager.getInstance().resultLogin(obj.optString("openid"), obj.optString("nickname"),
                    obj.optString("gender"), obj.optString("figureurl_qq_2"));
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showToast("QQ授权失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast("已取消");
        }
    }

    /**
     * 微博授权回调，成功后读取用户信息
     */
    public class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            // The access token and uid are exchanged for the user's profile from Weibo's
            // users/show endpoint. The callback runs later with the response text.
            HttpHelper.getWeiBoUserInfo("https://api.weibo.com/2/users/show.json", token.getToken(), token.getUid(),
                    new HttpStringCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // getString makes idstr required: a reply without it, or text that
                                // is not JSON, throws JSONException and leads to the failure
                                // toast. The other fields default to empty.
                                LoginListenerManager.getInstance().resultLogin(object.getString("idstr"),
                                        object.optString("screen_name"), object.optString("gender"),
                                        object.optString("profile_image_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("微博登录失败");
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            ToastUtil.showToast("微博登录失败");
                        }
                    });
        }

        @Override
        public void cancel() {
            ToastUtil.showToast("已取消");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.showToast("微博授权失败");
        }
    }

    /**
     * 微信登录：发出授权请求，结果由WXEntryActivity处理
     */
    public class WeiXinLogin {
        @JavascriptInterface
        public void weiXinLogin() {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "goldwenjiang";
            // sendReq returns false when the request could not be sent to WeChat. When it
            // succeeds, the login result arrives later through MyHandler.
            if (!MyApplication.getMyApplication().getWxAPI().sendReq(req)) {
                // JavaScript interface methods run on a WebView background thread, so the toast is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("微信登录失败");
                    }
                });
            }
        }
    }

    /**
     * 账号登录：打开登录页
     */
    public class AppLogin {
        @JavascriptInterface
        public void appLogin() {
            // This activity is passed as the context, so openActivity adds no NEW_TASK flag.
            IntentUtils.openActivity(WebActivity.this, LoginActivity.class);
        }
    }

    /**
     * 接收WXEntryActivity送来的微信用户
     */
    public static class MyHandler extends Handler {
        public MyHandler() {
            // Bound to the main looper, so a message sent from any thread is handled on the UI
            // thread, where resultLogin's WebView call must run.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 carries a WeChat user. The Bundle keys must match the ones the sender
            // uses.
            if (msg.what == 0) {
                Bundle b = msg.getData();
                LoginListenerManager.getInstance().resultLogin(b.getString("openid"), b.getString("nickName"),
                        b.getString("sex"), b.getString("headimgurl"));
            }
        }
    }
}
