/*
 * Tests of the news list screen, started directly with the type, title and num extras that the
 * message tab passes. list unwraps the PullToRefreshListView, rows polls until the adapter reaches
 * a count, and title reads a row's NoticeResultBean. pull fakes a drag that triggers a refresh or
 * a load of the next page. The tests cover paging, storing an opened notice as read in the xUtils
 * database and in prefs, the unread dot, a failed refresh, and an empty answer.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;
import com.elvono.goldwenjiang.wenjiang.ui.activity.NewsActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class NewsActivityTest extends AppTest {

    /** NewsActivity as the message tab opens it. */
    private NewsActivity news(int type, String title, int num) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        return start(NewsActivity.class, i.putExtra("type", type).putExtra("title", title).putExtra("num", num));
    }

    private static ListView list(NewsActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.news_listview)).getRefreshableView();
    }

    /** Waits for the list to hold count rows (the pull header not counted). */
    private static void rows(final NewsActivity a, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter counts the pull-to-refresh header as position 0, so ten data rows
                // make an adapter count of 11 and sit at positions 1 to 10.
                return list(a).getAdapter().getCount() == count + 1;
            }
        });
    }

    private static String title(NewsActivity a, int row) {
        // row is an adapter position, so 1 is the first notice, not the header.
        return ((NoticeResultBean) list(a).getAdapter().getItem(row)).f_title;
    }

    /** A second later (the last refresh over), a drag over the list: down, dy pixels (positive pulls down), up. */
    private static void pull(NewsActivity a, int dy) {
        // Advancing the main looper by one second first lets the previous refresh's delayed work
        // run out, so the new drag is not swallowed by it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The down event is at y=200, and the move and up events are at 200+dy. With dy=400
            // the drag ends at 600, a pull down that refreshes; with -400 it ends at -200, a pull
            // up that loads the next page.
            a.findViewById(R.id.news_listview).dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, 200 + (i > 0 ? dy : 0), 0));
        }
        idle();
    }

    @Test
    public void noticesPagedReadAndOpened() throws Exception {
        // Seeding the unread count at 13 lets the test see it drop to 12 after one notice is
        // opened.
        prefs.setNotice(13);
        final NewsActivity a = news(1, "通知公告", 13);
        rows(a, 10);
        assertEquals(View.GONE, a.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals("通知公告", ((TextView) a.findViewById(R.id.title_center)).getText().toString());
        assertEquals("年度考核材料报送提醒", title(a, 1));
        assertEquals("关于清明节放假安排的通知", title(a, 10));
        // The opened row's object is kept so that the wait after the refresh can tell the list was
        // rebuilt with new objects.
        final Object opened = list(a).getAdapter().getItem(1);
        list(a).performItemClick(null, 1, 0);
        Intent web = waitForStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url("/notice/13"), web.getStringExtra("url"));
        // The first row is notice 13, as its /notice/13 address shows, and opening it should store
        // state 1 for that id in the database.
        assertEquals(1, x.getDb(MyApplication.getMyApplication().getDaoConfig()).findById(NoticeResultBean.class, "13").state);
        assertEquals(12, prefs.getNotice());
        pull(a, 400);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 11 is the header plus the ten first-page rows, and a different object
                // at position 1 shows the reload has landed.
                return list(a).getAdapter().getCount() == 11 && list(a).getAdapter().getItem(1) != opened;
            }
        });
        assertEquals(1, ((NoticeResultBean) list(a).getAdapter().getItem(1)).state);
        // The reloaded row keeps state 1 from the database, so its unread dot stays hidden.
        assertEquals(View.GONE, list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.img_statu).getVisibility());
        // Selecting position 10 scrolls to the bottom so that the upward drag loads the next page,
        // bringing the list to 13 rows.
        list(a).setSelection(10);
        pull(a, -400);
        rows(a, 13);
        assertEquals("区政府召开春季安全生产工作会议", title(a, 13));
    }

    @Test
    public void newerUnreadNoticeAboveReadOneShowsItsDot() throws Exception {
        final NewsActivity a = news(1, "通知公告", 13);
        rows(a, 10);
        list(a).performItemClick(null, 1, 0);
        assertEquals(View.GONE, list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.img_statu).getVisibility());
        NoticeResultBean newer = new NoticeResultBean();
        newer.f_id = "99";
        newer.f_type = 1;
        newer.f_title = "最新通知";
        newer.f_time = "2019-12-31 09:00:00";
        // The new row is saved straight into the database with no state set. After a refresh the
        // test expects it first with its dot showing, while the read notice below it keeps its dot
        // hidden.
        x.getDb(MyApplication.getMyApplication().getDaoConfig()).save(newer);
        pull(a, 400);
        rows(a, 11);
        assertEquals("最新通知", title(a, 1));
        assertEquals(View.VISIBLE, list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.img_statu).getVisibility());
        assertEquals(View.GONE, list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.img_statu).getVisibility());
    }

    @Test
    public void failedRefreshKeepsListViewInStepWithItsRows() throws Exception {
        NewsActivity a = news(1, "通知公告", 13);
        rows(a, 10);
        // Binding port 0 takes a free port, and closing it leaves an address with nothing
        // listening, so each request through the redirecting client fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        OkHttpUtils.initClient(StubServer.redirectingClient("http://127.0.0.1:" + closed.getLocalPort()));
        pull(a, 400);
        waitForToast("网络异常");
        // After the failure, the adapter's count and the ListView's own count must still match,
        // meaning the view was told about the adapter's current rows.
        assertEquals(list(a).getAdapter().getCount(), list(a).getCount());
    }

    @Test
    public void knowledgeListAndEmptyAnswer() throws Exception {
        NewsActivity a = news(2, "知识园地", 4);
        rows(a, 4);
        assertEquals("会议组织工作流程", title(a, 1));
        // Type 3 with an empty title and a count of 0 is expected to get an empty answer, shown as
        // a toast and the no-data panel.
        a = news(3, "", 0);
        waitForToast("result is empty");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodata).getVisibility());
        // Tapping the no-data text retries the request. A second toast shows the retry ran, and
        // the panel stays visible because the answer is still empty.
        click(a.findViewById(R.id.tv_nodata));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodata).getVisibility());
    }
}
