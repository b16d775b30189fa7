/*
 * Tests of the profile settings and password change screens, checked against the server AppTest
 * runs. Gallery is a content provider registered under the authority "media" that answers any
 * query with one row holding a file path, so SetActivity can resolve a picked image to a real
 * file. save types a name and phone and taps save, and headChoices opens the head picture popup.
 * user refetches user 1001's details from the server, and download reads an uploaded image back,
 * so each test can check that what the screen saved reached the server. changePass logs in and
 * submits an old and a new password.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.LoginBean;
import com.elvono.goldwenjiang.framwork.bean.UserDetailsBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.wenjiang.ui.activity.ChangePassActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /** The gallery: answers the DATA column of a picked image with the file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static so the test can set it before the provider is registered; every
         * query returns it whatever its uri, projection or selection.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Only the DATA column exists, so a caller asking for any other column will not find
            // it.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Only query does anything; insert, delete and update change nothing and return null or 0.
         */
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void save(SetActivity set, String name, String phone) {
        type(set, R.id.set_imgusername, name);
        type(set, R.id.set_email, phone);
        click(set.findViewById(R.id.btn_sethold));
    }

    private static UserDetailsBean user() throws Exception {
        final List<UserDetailsBean> rows = new ArrayList<>();
        // The request asks for user 1001, the id loggedIn leaves in prefs, as MyTabTest also
        // asserts.
        HttpHelper.getUserDetails("{\"op\":\"userInfoDetail\",\"userId\":\"1001\"}", new HttpCallBack<UserDetailsBean>() {
            public void onSuccess(List<UserDetailsBean> r) { rows.addAll(r); }
            public void onFail(String e) { }
        });
        // The poll waits for exactly one row, so rows.get(0) below has a value to return.
        waitFor(new Callable<Boolean>() { public Boolean call() { return rows.size() == 1; } });
        return rows.get(0);
    }

    /** Taps the head and returns the chooser's entries: 相册 first, 拍照 third. */
    private static LinearLayout headChoices(SetActivity set) {
        click(set.findViewById(R.id.rl_set_head));
        // The popup is taken as the latest PopupWindow shown in the application, so it must be
        // read right after the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lin);
    }

    private static byte[] download(String url) throws Exception {
        // A plain OkHttpClient fetches the bytes straight from the address, outside the app's own
        // HTTP helpers.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void profileSavesNameAndPhoneAndUploadsPickedHead() throws Exception {
        loggedIn();
        SetActivity set = start(SetActivity.class);
        LinearLayout items = headChoices(set);
        assertEquals("拍照", ((TextView) items.getChildAt(2)).getText().toString());
        assertEquals("相册", ((TextView) items.getChildAt(0)).getText().toString());
        click(items.getChildAt(0));
        // The recorded request's intent is handed back to receiveResult, which lets the shadow
        // match the result to that request's code.
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File head = new File(set.getCacheDir(), "head.png");
        // Four known bytes are written so that the later download can prove this exact file was
        // uploaded.
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        Gallery.path = head.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        save(set, "王五", "13912345678");
        waitForToast("保存成功");
        assertTrue(set.isFinishing());
        assertEquals("王五", prefs.getName());

        UserDetailsBean user = user();
        assertEquals("王五", user.f_username);
        assertEquals("13912345678", user.f_mobile);
        // The upload gets a new address under the file server path, and the same address is
        // expected in prefs.
        assertTrue(user.f_image.startsWith(server.url("/FileServers/files/")));
        assertEquals(user.f_image, prefs.getImage());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, download(user.f_image));
    }

    @Test
    public void profileUploadsHeadTakenWithCamera() throws Exception {
        loggedIn();
        // Granting camera and storage permissions up front lets the 拍照 entry start the capture at
        // once instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetActivity set = start(SetActivity.class);
        click(headChoices(set).getChildAt(2));
        Intent shot = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The PNG is written into the app's external Pictures folder, named after the last segment
        // of the EXTRA_OUTPUT URI, where the capture would have saved it. The result then carries
        // no data, since the image already sits at that output.
        Files.write(new File(set.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), png.toByteArray());
        shadowOf(set).receiveResult(shot, Activity.RESULT_OK, null);
        // An empty phone is accepted; only the name and head picture change here.
        save(set, "王五", "");
        waitForToast("保存成功");
        assertArrayEquals(png.toByteArray(), download(user().f_image));
    }

    @Test
    public void profileRefusesEmptyNameBadPhoneAndLongName() throws Exception {
        loggedIn();
        SetActivity set = start(SetActivity.class);
        // Each case is a name, a phone and the expected toast: an empty name, a seven-digit phone,
        // and a 21-letter name that is refused as too long.
        String[][] cases = {{"", "13912345678", "请输入用户名"}, {"王五", "1391234", "请输入正确的电话号"},
                {"abcdefghijklmnopqrstu", "", "用户名太长啦"}};
        for (String[] c : cases) {
            save(set, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves closes the screen.
        assertFalse(set.isFinishing());
    }

    @Test
    public void profileWithoutNewHeadKeepsStoredImage() throws Exception {
        loggedIn();
        // With the avatar address seeded in prefs, saving without choosing a new head must leave
        // that same address on the server.
        prefs.setImage(server.url("/FileServers/files/avatar1.png"));
        save(start(SetActivity.class), "zhangsan", "");
        waitForToast("保存成功");
        assertEquals(prefs.getImage(), user().f_image);
    }

    private ChangePassActivity changePass(String old, String updated) {
        // Each call logs in again and starts a fresh ChangePassActivity, so the cases below never
        // share a screen.
        loggedIn();
        ChangePassActivity a = start(ChangePassActivity.class);
        type(a, R.id.ed_usedpass, old);
        type(a, R.id.ed_newpass, updated);
        click(a.findViewById(R.id.but_ensure));
        return a;
    }

    @Test
    public void newPasswordLogsInAfterwards() throws Exception {
        ChangePassActivity a = changePass("123456", "newpass1");
        waitForToast("密码修改成功");
        // A successful change clears the stored password and returns to login, and the server then
        // accepts the new password for the same user.
        assertEquals("", prefs.getPass());
        assertEquals(LoginActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        final List<LoginBean> login = new ArrayList<>();
        HttpHelper.getLogin("{\"op\":\"login\",\"userName\":\"zhangsan\",\"pwd\":\"newpass1\"}", new HttpArrayCallBack<LoginBean>() {
            public void onSuccess(List<LoginBean> r) { login.addAll(r); }
            public void onFail(String e) { }
        });
        waitFor(new Callable<Boolean>() { public Boolean call() { return login.size() == 1; } });
        assertEquals("1001", login.get(0).f_user_id);
    }

    @Test
    public void passwordChecksRefuseWrongOldAndBadLengths() throws Exception {
        // An empty old password and bad new lengths are reported in the fields' error TextViews,
        // while a wrong old password comes back as a toast.
        assertEquals("您还未输入旧密码", ((TextView) changePass("", "newpass1").findViewById(R.id.tv_usedpass)).getText().toString());
        changePass("654321", "newpass1");
        assertEquals("旧密码不正确...", ShadowToast.getTextOfLatestToast());
        // Five characters falls below the six-character minimum, and 21 goes over the 20-character
        // maximum.
        String[][] cases = {{"12345", "密码长度不能小于6位"}, {"abcdefghijklmnopqrstu", "密码长度不能大于20位"}};
        for (String[] c : cases) {
            assertEquals(c[1], ((TextView) changePass("123456", c[0]).findViewById(R.id.tv_newpass)).getText().toString());
        }
        // After every refused attempt the stored password is unchanged.
        assertEquals("123456", prefs.getPass());
    }
}
