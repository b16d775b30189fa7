/*
 * Tests of push notification clicks, the web message screen, and the Fresco image screen. push
 * broadcasts a click intent in the form the XG push receiver expects, runs the looper, checks that
 * a MessageActivity was started, and starts it with that intent. web starts WebMessageActivity on
 * an address and returns its WebView. chooser calls the page's file chooser callback, collects
 * each answer into a list, and returns the popup it opens. The tests check where each click leads,
 * what is stored in the xUtils database, which answers reach the page, and the WebView cache mode
 * with and without a network.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.FrescoActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.MessageActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebMessageActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WelcomeActivity;
import com.elvono.goldwenjiang.wenjiang.view.receiver.XGNotification;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndWebMessageTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A push notification clicked, as the push service delivers it, up to the message screen it opens. */
    private Activity push(int type, String activity) {
        // setPackage limits the broadcast to this app's receivers. The title carries a trailing
        // space that the page intent is expected to drop.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "停水通知 ").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "明日停水")
                .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, activity).putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, type));
        idle();
        // The message screen is looked up among activities started from the Application, since the
        // receiver starts it from there rather than from an activity.
        Intent message = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        return start(MessageActivity.class, message);
    }

    private WebView web(String url) {
        return start(WebMessageActivity.class, new Intent(app, WebMessageActivity.class).putExtra("url", url))
                .findViewById(R.id.webview);
    }

    private View chooser(WebView view, final List<Uri[]> answers) {
        // The chooser params are passed as null, and the callback records every value it gets,
        // including null.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void pushClickOpensItsPageOrShowsContentAndIsStoredRead() throws Exception {
        // With action type 2, the activity extra is treated as an address and opened in
        // WebActivity with right_close true and isTitle false.
        Intent page = shadowOf(push(2, server.url("/notice/1"))).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url("/notice/1"), page.getStringExtra("url"));
        assertEquals("停水通知", page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra("right_close", false));
        assertFalse(page.getBooleanExtra("isTitle", true));
        // With action type 1 and a named screen, the message screen shows the content text;
        // pushClickOpensNamedActivity checks that it then also starts the named activity.
        Activity a = push(1, WelcomeActivity.class.getName());
        assertEquals("明日停水", ((TextView) a.findViewById(R.id.mes_content)).getText().toString());
        List<XGNotification> stored = x.getDb(MyApplication.getMyApplication().getDaoConfig()).findAll(XGNotification.class);
        // Both clicks are stored in the order they came, and each is marked read with isRead 1.
        assertEquals(2, stored.size());
        assertEquals("明日停水", stored.get(1).getContent());
        assertEquals(1, stored.get(0).getIsRead());
        assertEquals(1, stored.get(1).getIsRead());
    }

    @Test
    public void pushClickOpensNamedActivity() {
        Intent named = shadowOf(push(1, LoginActivity.class.getName())).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), named.getComponent().getClassName());
    }

    @Test
    public void webMessageAnswersFileChooserFromAlbumOrNothing() {
        WebView view = web(server.url("/notice/1"));
        assertEquals(server.url("/notice/1"), shadowOf(view).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, view.getSettings().getCacheMode());
        List<Uri[]> answers = new ArrayList<>();
        LinearLayout items = chooser(view, answers).findViewById(R.id.pop_lin);
        assertEquals("相册", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("拍照", ((TextView) items.getChildAt(2)).getText().toString());
        click(items.getChildAt(0));
        Activity a = (Activity) view.getContext();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent album = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result goes back to the pick request, and the page receives a one-element array
        // holding the chosen URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, answers.get(0));
        // Tapping view_pop closes the popup and answers null, so the page still gets an answer
        // when nothing is chosen.
        click(chooser(view, answers).findViewById(R.id.view_pop));
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void webMessageCameraOpensWhenAllowedAndAnswersNothingWhenRefused() {
        WebView view = web(server.url("/notice/1"));
        List<Uri[]> answers = new ArrayList<>();
        click(((LinearLayout) chooser(view, answers).findViewById(R.id.pop_lin)).getChildAt(2));
        Activity a = (Activity) view.getContext();
        String[] camera = {android.Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The permission result is delivered by hand with request code 3. A denial must answer the
        // page with null, and a grant must start image capture.
        a.onRequestPermissionsResult(3, camera, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        click(((LinearLayout) chooser(view, answers).findViewById(R.id.pop_lin)).getChildAt(2));
        a.onRequestPermissionsResult(3, camera, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void webMessageLoadsFromCacheWithoutNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web(server.url("/notice/1")).getSettings().getCacheMode());
    }

    @Test
    public void frescoGivesEachViewTheImageAddress() {
        Activity a = start(FrescoActivity.class);
        // A controller is built for the same address the screen uses, and isSameImageRequest then
        // compares each view's request with it.
        PipelineDraweeController image = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setUri("http://ww3.sinaimg.cn/large/610dc034jw1f6m4aj83g9j20zk1hcww3.jpg").build();
        // Only these six views are checked: sdv_1 to sdv_4, sdv_7 and sdv_8.
        for (int id : new int[]{R.id.sdv_1, R.id.sdv_2, R.id.sdv_3, R.id.sdv_4, R.id.sdv_7, R.id.sdv_8}) {
            assertTrue(image.isSameImageRequest(((SimpleDraweeView) a.findViewById(id)).getController()));
        }
    }
}
