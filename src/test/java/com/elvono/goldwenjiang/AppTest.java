/*
 * Base class for the Robolectric tests: a stub server starts before each test and stops after it.
 * Subclasses drive activities with start, click and the wait helpers. Those helpers pump the main
 * looper because network answers arrive on other threads. Static values such as the UrlUtils
 * addresses and FileProvider's cache are reset in setup, because they would otherwise carry over
 * between tests.
 */
package com.elvono.goldwenjiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in: the proxy address is stored as the
 * server-address screen stores it, uploads go to it, and the fixed hosts reach it through the
 * OkHttp client handed to okhttputils.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected SharePrefreceHelper prefs;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. server.url then builds addresses on whatever
        // port was chosen.
        server = StubServer.start(0);
        // This must happen before any request. LoginTest's closedAddress replaces it with a null
        // client.
        OkHttpUtils.initClient(StubServer.redirectingClient(server.url("")));
        prefs = SharePrefreceHelper.getInstence(RuntimeEnvironment.getApplication());
        // Stored in the same form the server-address screen saves it, which
        // serverAddressStoredAndUsed checks.
        prefs.setIPAdress(server.url("/dbProxy-wenjiang/proxy"));
        // The UrlUtils fields are static, so they are set again for each test to point at the new
        // server's port.
        UrlUtils.image = server.url("/FileServers/servlet/Upload");
        UrlUtils.home = server.url("/notice/1");
        // FileProvider keeps the folders it first read, and each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a logged-in user as LoginActivity does. */
    protected void loggedIn() {
        // These match the stub server's user, whose ids LoginTest checks as 1001 and 20.
        prefs.setUserId("1001");
        prefs.setOrgId("20");
        prefs.setName("zhangsan");
        prefs.setPass("123456");
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible. idle then
        // runs whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, including callbacks posted by
        // finished network calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come back on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. Each round sleeps 20 ms so other threads can post their
        // results, then idles the looper to run them.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the newest toast is compared, so a toast with the same text left over from
                // an earlier step satisfies the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable pass its result out, since captured
        // locals must be final.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the shadow's queue, so each poll
                // sees the next start that has not been read yet.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static void click(View view) {
        // idle runs whatever the click posted.
        view.performClick();
        idle();
    }
}
