/*
 * Exercises the JavaScript bridges that WebActivity registers on its WebView for WeChat, QQ and
 * Weibo login and sharing, and for version updates. A test gets a bridge by name through bridge(),
 * which also stores the started page in the page field. It calls the bridge as the page script
 * would, then answers the outgoing SDK intent with a fake result through answer(). waitForUser
 * then polls until the WebView's last loaded url is the loginResult call carrying the expected
 * user, so each login is checked by what the page receives. Update tests check the offer dialog
 * and the toast the bridge shows.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.elvono.goldwenjiang.wenjiang.view.QQLogin;
import com.elvono.goldwenjiang.wenjiang.view.UpdateVerSion;
import com.elvono.goldwenjiang.wenjiang.view.WeiBoLogin;
import com.elvono.goldwenjiang.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebBridgeTest extends AppTest {
    /**
     * The page that bridge() or a test started. waitForUser and answer both read from it, so it
     * must be set before they run.
     */
    private WebActivity page;

    private Object bridge(String name) {
        page = start(WebActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface(name);
    }

    private void waitForUser(String openId, String name, String sex, String img) throws Exception {
        // The exact javascript url expected, with the fields quoted in the order open id, name,
        // sex, image.
        final String call = "javascript:loginResult(\"" + openId + "\",\"" + name + "\",\"" + sex + "\",\"" + img + "\")";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String last = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
                // Undoes escaped slashes first, since urls in the call may arrive written as \/
                // rather than /.
                return call.equals(last.replace("\\/", "/"));
            }
        });
    }

    /**
     * Takes the next intent started for a result and checks that it carries the expected SDK
     * action. It then feeds back RESULT_OK with the given data, as if the SDK had answered.
     */
    private void answer(String action, Intent result) {
        ShadowActivity.IntentForResult sent = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(action, sent.intent.getAction());
        shadowOf(page).receiveResult(sent.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void weChatAuthAnswerReachesThePage() throws Exception {
        page = start(WebActivity.class);
        // Builds a WeChat auth response holding only a code and sends it the way WeChat would,
        // which leads to the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        // Addresses the message with this app's WeChat app id.
        args.content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        args.bundle = b;
        args.launchMode = 0;
        MMessageActV2.send(app, args);
        // The open id, name and image expected next are not in the response. They come from a
        // lookup made with the code, and the image url points at the server fixture.
        start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        waitForUser("wx-openid-0001", "微信用户", "1", server.url("/FileServers/files/wx.png"));
    }

    @Test
    public void weChatLoginWithoutWeChatSaysSo() throws Exception {
        ((WebActivity.WeiXinLogin) bridge("WeiXinLogin")).weiXinLogin();
        // Without WeChat available in the test environment, the bridge only shows a failure toast.
        waitForToast("微信登录失败");
    }

    @Test
    public void qqLoginAnswerReachesThePageAndShareSendsItsIntent() throws Exception {
        QQLogin qq = (QQLogin) bridge("QQLogin");
        qq.login();
        // The fake QQ response carries open id, token, expiry, nickname, gender and avatar. The
        // page receives openid, nickname, gender and figureurl_qq_2, in that order.
        answer(Tencent.ACTION_LOGIN, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"qq-1\",\"access_token\":\"t\","
                + "\"expires_in\":\"7776000\",\"nickname\":\"QQ用户\",\"gender\":\"男\",\"figureurl_qq_2\":\"http://q/1.png\"}"));
        waitForUser("qq-1", "QQ用户", "男", "http://q/1.png");
        // Sharing starts another QQ intent for a result, carrying the title and the target page
        // url.
        qq.shareToQQ("标题", "http://q/i.png", "http://q/page");
        Intent share = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE, share.getAction());
        assertEquals("标题", share.getStringExtra("title"));
        assertEquals("http://q/page", share.getStringExtra("targetUrl"));
    }

    @Test
    public void loginAnswerGoesToThePageInFront() throws Exception {
        // Builds and pauses a home page, then creates and fully destroys a second WebActivity
        // before the home page resumes. The login answer must reach the resumed page and not the
        // destroyed one.
        ActivityController<WebActivity> home = Robolectric.buildActivity(WebActivity.class).setup().pause();
        Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url("/notice/2"))).setup().pause().stop().destroy();
        page = home.resume().get();
        ((QQLogin) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("QQLogin")).login();
        answer(Tencent.ACTION_LOGIN, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"qq-2\",\"nickname\":\"QQ用户\"}"));
        // A missing gender and avatar reach the page as empty strings.
        waitForUser("qq-2", "QQ用户", "", "");
    }

    @Test
    public void weiboAuthAnswerReadsTheUserForThePageAndShareSendsItsIntent() throws Exception {
        WeiBoLogin weibo = (WeiBoLogin) bridge("WeiBoLogin");
        weibo.weiBoLogin();
        // The Weibo answer carries only a token and a uid. The nickname, gender and avatar
        // expected come from a user lookup whose image lives on the server fixture.
        answer(SsoHandler.ACTION_AUTH, new Intent().putExtra("access_token", "wb-token").putExtra("uid", "5550001"));
        waitForUser("5550001", "微博用户", "f", server.url("/FileServers/files/wb.png"));
        weibo.shareWeiBo("标题", "http://w/i.png", "http://w/page");
        // Weibo sharing uses a plain start rather than one for a result. It joins the title and
        // page url into one text with no separator.
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(WbShareHandler.ACTION_SHARE, share.getAction());
        assertEquals("标题http://w/page", share.getStringExtra("text"));
    }

    @Test
    public void newerVersionOffersDownloadThatIsRefusedUnsigned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((UpdateVerSion) bridge("UpdateVerSion")).updateVerSion();
        // Waits for the offer dialog, which appears only after the version check answers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title names the offered version.
        assertEquals("请升级APP至版本v1.1.0", shadowOf(offer).getTitle().toString());
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        // The downloaded package fails its check, and the bridge reports this with a toast.
        waitForToast("安装包校验失败");
    }

    @Test
    public void noNewerVersionSaysLatest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Raising the installed versionCode to 2 and reinstalling the package info makes the check
        // find nothing newer.
        info.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(info);
        ((UpdateVerSion) bridge("UpdateVerSion")).updateVerSion();
        waitForToast("当前已是最新版本");
    }
}
