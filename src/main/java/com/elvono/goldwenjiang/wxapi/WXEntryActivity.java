/*
 * Receives WeChat login results and turns an authorization code into user profile data for another
 * screen. initView registers the app and hands the launch intent to IWXAPI, which calls back
 * onResp. On ERR_OK the code goes to getAccessToken, which fetches access_token and openid;
 * getWeiXinUserInfo then fetches the profile and posts it to the shared handler as a what=0
 * Message. Any other result code only finishes the activity, and onNewIntent and onActivityResult
 * also pass their intents to IWXAPI.
 */
package com.elvono.goldwenjiang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.http.HttpStringCallBack;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.elvono.goldwenjiang.wenjiang.view.LoginListenerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private LoginListenerManager loginListenerManager;
    /**
     * This is the application-wide WebActivity handler, so the profile message is delivered
     * outside this activity, which may already have finished.
     */
    private WebActivity.MyHandler myHandler;

    @Override
    public int getContentViewId() {
        return R.layout.activity_wxentry;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        loginListenerManager = new LoginListenerManager();
        myHandler = MyApplication.getMyApplication().getMyHandler();
        api = MyApplication.getMyApplication().getWxAPI();
        // Registration comes before handleIntent so the API knows the app id when it parses the
        // intent.
        api.registerApp("YOUR_WX_APP_ID");
        // Exceptions thrown while the intent is parsed are printed, not propagated.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Requests that WeChat starts are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                finish();
                // The ERR_OK response is read as a SendAuth.Resp, and its code is the one-time
                // authorization code traded for a token below.
                String code = ((SendAuth.Resp) baseResp).code;
                getAccessToken(code);
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权失败
                finish();
                break;
            // Send failure, unsupported requests and any unlisted code all just close the
            // activity.
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                finish();
                break;
        }
    }

    private void getAccessToken(String code) {
        // Sends the authorization code with the app id and secret to the token endpoint; the reply
        // is JSON.
        HttpHelper.getWeiXinCode("https://api.weixin.qq.com/sns/oauth2/access_token", "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
                code, new HttpStringCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when a key is absent, for example in
                            // an error reply without access_token; that is caught and printed, and
                            // no profile request is made.
                            String access = jsonObject.getString("access_token");
                            String openId = jsonObject.getString("openid");
                            getWeiXinUserInfo(access, openId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // cancleDialog comes from BaseActivity and is the only handling of a
                        // failed token request.
                        cancleDialog();//WeiXin Error
                    }
                });
    }

    private void getWeiXinUserInfo(String access, String openId) {
        HttpHelper.getWeiXinUserInfo("https://api.weixin.qq.com/sns/userinfo", access, openId, new HttpStringCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String openid = jsonObject.getString("openid");
                    String nickName = jsonObject.getString("nickname");
                    String sex = jsonObject.getString("sex");
                    String city = jsonObject.getString("city");
                    String province = jsonObject.getString("province");
                    String country = jsonObject.getString("country");
                    String headimgurl = jsonObject.getString("headimgurl");

                    // Message.obtain takes a message from the pool. what=0 marks a login result,
                    // and only openid, nickName, sex and headimgurl go into its bundle, even
                    // though more fields are parsed above.
                    Message message = Message.obtain();
                    message.what = 0;
                    Bundle b = new Bundle();
                    b.putString("openid", openid);
                    b.putString("nickName", nickName);
                    b.putString("sex", sex);
                    b.putString("headimgurl", headimgurl);
                    message.setData(b);

                    myHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish runs after both a parsed profile and a parse error.
                finish();
            }

            @Override
            public void onFail(String errMsg) {
                cancleDialog();//WeiXin Error
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data is also sent through the API so any WeChat reply that arrives this way
        // reaches onResp.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the launch
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }
}
