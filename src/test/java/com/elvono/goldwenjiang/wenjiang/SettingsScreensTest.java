/*
 * Drives the feedback, about, upgrade and update-log screens under Robolectric. It checks what
 * reaches the server fixture and which toasts, dialogs and started activities follow. Each test
 * starts its activity through the base class helpers, acts on views by id, then waits for a toast
 * or a view text, because requests finish off the main thread. Upgrade tests mark external storage
 * as mounted and reach a screen whose button already shows the offer through upgradeOffering. They
 * then press the positive button of the latest alert dialog, and one test first aims the shared
 * HTTP client at a local socket that cuts the download short.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.AboutActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.FeedbackActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.UpDateDetails;
import com.elvono.goldwenjiang.wenjiang.ui.activity.UpgradeActivity;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreensTest extends AppTest {

    /**
     * Reads a TextView's current text by id. The cast throws ClassCastException if the id names
     * another kind of view, and a missing id gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills the three feedback fields and then presses submit, so each call overwrites whatever an
     * earlier case left in the fields.
     */
    private static void submitFeedback(FeedbackActivity a, String content, String name, String number) {
        ((EditText) a.findViewById(R.id.et_feedback)).setText(content);
        ((EditText) a.findViewById(R.id.feedback_name)).setText(name);
        ((EditText) a.findViewById(R.id.feedback_num)).setText(number);
        click(a.findViewById(R.id.but_data_submit));
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        // The orgId checked below is never typed into the form, so it comes from state set up
        // before the screen opens.
        loggedIn();
        FeedbackActivity a = start(FeedbackActivity.class);
        // Selects the third category button, which is what the type value of 2 asserted below is
        // checked against.
        click(a.findViewById(R.id.feedback_btn3));
        submitFeedback(a, "小区门口的路灯坏了，请尽快修理。", "张三", "14700000001");
        // The submit request completes asynchronously, so the test waits for the success toast
        // before reading the server's record.
        waitForToast("保存成功");
        // Reads only the first recorded suggestion; the toast wait above means it exists by now.
        JsonObject s = server.suggestions().get(0);
        assertEquals(2, s.get("type").getAsInt());
        assertEquals("小区门口的路灯坏了，请尽快修理。", s.get("content").getAsString());
        assertEquals("张三", s.get("submitter").getAsString());
        assertEquals("14700000001", s.get("contactWay").getAsString());
        assertEquals("20", s.get("orgId").getAsString());
        // A successful submit also closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackRefusesShortContentBadNameAndBadNumber() {
        loggedIn();
        FeedbackActivity a = start(FeedbackActivity.class);
        // Each row is content, name, number and the expected toast, and each row breaks exactly
        // one rule: content shorter than ten characters, an empty name, and a number starting with
        // 12.
        String[][] cases = {{"太短了", "张三", "13800000001", "请输入不少于10个字的描述"},
                {"小区门口的路灯坏了，请尽快修理。", "", "13800000001", "请输入正确的姓名"},
                {"小区门口的路灯坏了，请尽快修理。", "张三", "12800000001", "请输入正确的电话号码"}};
        for (String[] c : cases) {
            submitFeedback(a, c[0], c[1], c[2]);
            // Validation happens on the click itself, so the latest toast can be read at once
            // without waiting.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected cases may send anything to the server.
        assertTrue(server.suggestions().isEmpty());
    }

    @Test
    public void aboutShowsVersionName() {
        // The about screen joins the app name and version name with a space.
        assertEquals("金温江 1.0", text(start(AboutActivity.class), R.id.adout_version));
    }

    /**
     * Opens the upgrade screen and blocks until the update button's text equals the expected
     * offer, which happens only after the version check has answered.
     */
    private UpgradeActivity upgradeOffering(final String offer) throws Exception {
        final UpgradeActivity a = start(UpgradeActivity.class);
        waitFor(new Callable<Boolean>() { public Boolean call() { return offer.equals(text(a, R.id.btn_update)); } });
        return a;
    }

    @Test
    public void upgradeDownloadsNewerVersionAndRefusesForeignApk() throws Exception {
        // Marks external storage as mounted, since the package is downloaded to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpgradeActivity a = upgradeOffering("马上升级1.1.0");
        click(a.findViewById(R.id.btn_update));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The served file is not a valid package for this app, so after saving it the screen shows
        // a refusal toast.
        waitForToast("安装包无效");
        // The saved file is non-empty, which shows that the download itself finished before the
        // check refused it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "offerlove/glodwenjiang.apk").length() > 0);
        // No installer or other activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void upgradeDownloadBrokenOffHalfwayClosesProgressAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpgradeActivity a = upgradeOffering("马上升级1.1.0");
        // Port 0 lets the system pick any free port.
        final ServerSocket broken = new ServerSocket(0);
        new Thread() {
            public void run() {
                try (Socket s = broken.accept()) {
                    // Advertises 2000 body bytes but writes only 1000 zero bytes and then closes,
                    // so the client sees the body end halfway.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n" + new String(new char[1000])).getBytes());
                } catch (IOException ignored) {
                }
            }
        }.start();
        // Redirects every request of the shared client to the broken socket. The version check
        // already answered inside upgradeOffering, so only the download hits it.
        OkHttpUtils.initClient(StubServer.redirectingClient("http://127.0.0.1:" + broken.getLocalPort()));
        click(a.findViewById(R.id.btn_update));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The early end of the body fails the download, and the screen reports it with a toast.
        waitForToast("下载失败");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Progress stopped at 1000 of 2000 bytes, which on a scale with maximum 100 reads 50.
        assertEquals(50, progress.getProgress());
        assertEquals(100, progress.getMax());
        // The progress dialog is closed once the download fails.
        assertFalse(progress.isShowing());
        broken.close();
    }

    @Test
    public void upgradeWithSameVersionOffersNothing() throws Exception {
        // Raising the installed versionCode to 2 makes the screen treat the offered version as not
        // newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        // With nothing on offer, pressing the button only shows a toast.
        click(upgradeOffering("暂无升级").findViewById(R.id.btn_update));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateLogShowsSavedDescription() throws Exception {
        UpgradeActivity a = upgradeOffering("马上升级1.1.0");
        // Tapping the version line starts the update-log screen. That intent is then fed to the
        // next start, so the log screen gets the same extras.
        click(a.findViewById(R.id.tv_upgrade_version));
        UpDateDetails log = start(UpDateDetails.class, shadowOf(a).getNextStartedActivity());
        // The log screen shows the description that the earlier version check saved.
        assertEquals("1.优化消息列表;2.修复已知问题", text(log, R.id.updateDetails));
    }

    @Test
    public void updateLogWithoutSavedLog() {
        // When no version check has run first, the log screen falls back to a fixed placeholder
        // text.
        assertEquals("无更新日志", text(start(UpDateDetails.class), R.id.updateDetails));
    }
}
