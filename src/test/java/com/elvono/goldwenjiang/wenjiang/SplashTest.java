/*
 * Checks the launch flow: the splash countdown and skip button, the fallback guide image when the
 * start-up image request fails, a back press during the countdown, launches from a push message,
 * and the first-run guide. Most tests call splash(), which sets the wen_jiang preference so
 * WelcomeActivity shows the splash rather than sending the user to GuideActivity. The first-run
 * test shows that the guide sets this same flag. The countdown is driven by advancing the main
 * looper by hand with idleFor, and started intents are read back from the shadow activity in the
 * order they were started.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.GuideActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WelcomeActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    /**
     * The home page is WebActivity with an empty url and type 0. WebActivityTest shows that an
     * empty url with type 0 loads the fixed home address.
     */
    private void assertOpensHome(Intent i) {
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", i.getStringExtra("url"));
        assertEquals(0, i.getIntExtra("type", -1));
    }

    /**
     * Builds the launch intent a push click would send, with custom content JSON whose key1 holds
     * a notice page url on the server fixture.
     */
    private Intent push() {
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"key1\":\"" + server.url("/notice/3") + "\"}");
    }

    /**
     * Setting this flag marks the first run as done, so the splash shows instead of the guide.
     */
    private WelcomeActivity splash() {
        prefs.setBoolean("wen_jiang");
        return start(WelcomeActivity.class);
    }

    @Test
    public void splashShowsStartUpImageCountsDownAndSkipOpensHome() throws Exception {
        WelcomeActivity a = splash();
        final SimpleDraweeView img = a.findViewById(R.id.welcome_img);
        // The image controller is set only after the start-up image request has answered.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return img.getController() != null; }
        });
        assertTrue(img.getController().toString().contains(server.url("/FileServers/files/start.png")));
        Button skip = a.findViewById(R.id.welcome_btn);
        String first = skip.getText().toString();
        // Accepts either 4 or 5 seconds as the first label, since some time may pass before the
        // label is read.
        assertTrue(first, first.matches("跳过[45]s"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After one second the digit must be one lower: first.charAt(2) - '1' is the shown digit
        // minus one, so a label with 5 must become one with 4.
        assertEquals("跳过" + (first.charAt(2) - '1') + "s", skip.getText().toString());
        click(skip);
        // Skipping does not wait for the countdown and opens home at once.
        assertOpensHome(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backDuringCountdownOpensNothing() throws Exception {
        // Same setup as splash(), but built through a controller so the activity can be paused,
        // stopped and destroyed.
        prefs.setBoolean("wen_jiang");
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        final Button skip = c.get().findViewById(R.id.welcome_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return skip.getText().toString().matches("跳过\\ds"); }
        });
        // Back is pressed while the countdown is still running, and the activity is destroyed
        // before the timer would end.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Five idle seconds covers the longest countdown, so any timer that was left running would
        // have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Drains every started intent. Any that remain must have no target component, so none of
        // them opens a screen.
        for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    @Test
    public void homePageOpensLogin() {
        WelcomeActivity a = splash();
        click(a.findViewById(R.id.welcome_btn));
        WebActivity home = start(WebActivity.class, shadowOf(a).getNextStartedActivity());
        ((WebActivity.AppLogin) shadowOf((WebView) home.findViewById(R.id.web_view)).getJavascriptInterface("AppLogin")).appLogin();
        // Calling the page's AppLogin bridge the way the page script would starts the login
        // screen.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Starting the login screen from that intent checks that it opens without error.
        start(LoginActivity.class, login);
    }

    @Test
    public void failedRequestShowsGuideImageAndTimeoutOpensHome() throws Exception {
        // Opening and then closing a socket yields a local port with nothing listening, so every
        // request through the redirected client is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        OkHttpUtils.initClient(StubServer.redirectingClient("http://127.0.0.1:" + closed.getLocalPort()));
        final WelcomeActivity a = splash();
        final SimpleDraweeView img = a.findViewById(R.id.welcome_img);
        waitFor(new Callable<Boolean>() {
            // When the request fails, the splash falls back to the bundled guide image resource.
            public Boolean call() { return shadowOf(img.getDrawable()).getCreatedFromResId() == R.mipmap.wl_guide5; }
        });
        // After five seconds the splash moves on to home by itself.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertOpensHome(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pushClickOutsideTaskRootOpensItsPage() throws Exception {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, push());
        // Marks the splash as not the task root, as when the app is already running. This must be
        // set before setup runs onCreate.
        shadowOf(c.get()).setIsTaskRoot(false);
        WelcomeActivity a = c.setup().get();
        // The push page opens in WebActivity with the url from key1 and type 1, and the splash
        // then finishes itself.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(server.url("/notice/3"), i.getStringExtra("url"));
        assertEquals(1, i.getIntExtra("type", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushClickAsTaskRootGoesTheUsualWay() {
        // As task root and with the first-run flag unset, the push content plays no part and the
        // first-run guide opens.
        Intent next = shadowOf(start(WelcomeActivity.class, push())).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchGuideRecordsFirstRunThenSplash() throws Exception {
        // With the flag unset, the splash sends the user to the guide.
        Intent guide = shadowOf(start(WelcomeActivity.class)).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity g = start(GuideActivity.class, guide);
        // Five taps on the guide view finish the guide, and the last tap opens home.
        for (int i = 0; i < 5; i++) {
            click(g.findViewById(R.id.sim_guide));
        }
        assertOpensHome(shadowOf(g).getNextStartedActivity());
        assertTrue(prefs.getBoolean("wen_jiang"));
        WelcomeActivity later = start(WelcomeActivity.class);
        // A later launch now stays on the splash instead of finishing straight away.
        assertTrue(later.findViewById(R.id.welcome_btn) != null && !later.isFinishing());
    }
}
