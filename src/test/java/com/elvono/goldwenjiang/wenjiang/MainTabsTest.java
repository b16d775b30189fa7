/*
 * Robolectric tests of the main screen, reached through a real login. main() fills the login form,
 * taps the login button with raw touch events, waits for the activity that login starts, and
 * launches MainActivity with that intent, so the tab menu comes from the login flow. The helpers
 * read a tab's label text, icon resource and text colour. The tests then drive the back key, tab
 * clicks and message rows, and check what the screen shows, stores or starts.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.MainActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.NewsActivity;
import com.elvono.goldwenjiang.wenjiang.view.NoScrollViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTest {

    /** MainActivity as LoginActivity opens it after a login, with the stand-in's custom menu. */
    private MainActivity main() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.ed_pass)).setText("123456");
        // A down then up pair is dispatched rather than a click, so the button receives a full
        // touch gesture at point (5,5), with both events stamped at time 0.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            login.findViewById(R.id.but_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        // waitForStarted blocks until login starts its next activity, and that intent, with
        // whatever extras login attached, is the one used to launch MainActivity.
        return start(MainActivity.class, waitForStarted(login));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity a, int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so the tests
        // compare against R.mipmap ids rather than bitmaps.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int colour(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity a = main();
        Thread.sleep(2100); // the screen counts the first press from its opening, in real time
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the toast and leaves the activity running; the second press
        // follows at once, with no sleep, and finishes it.
        waitForToast("再按一次退出");
        assertEquals(false, a.isFinishing());
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void tabsFromMenu() throws Exception {
        MainActivity a = main();
        // Concatenating the four labels checks both their texts and their left-to-right order in
        // one assertion.
        assertEquals("首页工作消息我的", text(a, R.id.tv_home) + text(a, R.id.tv_work) + text(a, R.id.tv_message) + text(a, R.id.tv_my));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_my).getVisibility());
        int red = a.getResources().getColor(R.color.red), gray = a.getResources().getColor(R.color.app_gray);
        NoScrollViewPager pager = (NoScrollViewPager) a.findViewById(R.id.viewpager);
        // Each tab click is expected to move the pager to that tab's index (work is 1, my is 3).
        // The chosen tab turns red with its _sel icon, and the tab chosen before turns gray with
        // its _nor icon.
        click(a.findViewById(R.id.ll_work));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.nav_icon_order_sel, icon(a, R.id.im_work));
        assertEquals(R.mipmap.nav_icon_home_nor, icon(a, R.id.im_home));
        assertEquals(red, colour(a, R.id.tv_work));
        assertEquals(gray, colour(a, R.id.tv_home));
        click(a.findViewById(R.id.ll_my));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.mipmap.nav_icon_my_sel, icon(a, R.id.im_my));
        assertEquals(R.mipmap.nav_icon_order_nor, icon(a, R.id.im_work));
        assertEquals(red, colour(a, R.id.tv_my));
        assertEquals(gray, colour(a, R.id.tv_work));
    }

    @Test
    public void messageTabCounts() throws Exception {
        final MainActivity a = main();
        click(a.findViewById(R.id.ll_message));
        // The badge counts arrive asynchronously after the tab opens, so the test polls until the
        // first badge reads 13 before checking the second.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_message_num1).equals("13");
            }
        });
        assertEquals("4", text(a, R.id.tv_message_num2));
        // The same two counts are expected to be kept in prefs, where the news screen later reads
        // and lowers them.
        assertEquals(13, prefs.getNotice());
        assertEquals(4, prefs.getLore());
        int[] rows = {R.id.rl_message1, R.id.rl_message2};
        String[] titles = {"通知公告", "知识园地"};
        // Row i should open NewsActivity with type i+1, the row's title, and its count (13 for
        // notices, 4 for knowledge), which are the extras NewsActivityTest passes by hand.
        for (int i = 0; i < 2; i++) {
            click(a.findViewById(rows[i]));
            Intent news = shadowOf(a).getNextStartedActivity();
            assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
            assertEquals(i + 1, news.getIntExtra("type", 0));
            assertEquals(titles[i], news.getStringExtra("title"));
            assertEquals(i == 0 ? 13 : 4, news.getIntExtra("num", 0));
        }
    }
}
