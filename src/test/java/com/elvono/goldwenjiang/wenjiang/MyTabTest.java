/*
 * Tests of the 我的 tab on the main screen. openMyTab logs in through AppTest, fetches the custom
 * menu through HttpHelper, and waits for its four entries. It then starts MainActivity with those
 * entries as the "menu" extra, opens the tab, and waits until the phone field is filled, which
 * shows the user details request has been answered. The tests then check the displayed profile,
 * the logout confirm dialog, and the rows that start other screens.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.wenjiang.ui.activity.AboutActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.FeedbackActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.MainActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.SetActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.UpgradeActivity;
import com.elvono.goldwenjiang.wenjiang.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTest {
    /**
     * Set only by openMyTab, so every test must call that first; text and confirm both dereference
     * it.
     */
    private MainActivity main;

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    /** MainActivity as LoginActivity opens it, on the 我的 tab once the user details came back. */
    private void openMyTab() throws Exception {
        loggedIn();
        final ArrayList<CustomMenu> menu = new ArrayList<>();
        HttpHelper.getCustomMenu("{\"op\":\"customMenu\"}", new HttpCallBack<CustomMenu>() {
            public void onSuccess(List<CustomMenu> result) { menu.addAll(result); }
            public void onFail(String errMsg) { }
        });
        // MainActivity is only launched once exactly four menu entries have arrived.
        waitFor(new Callable<Boolean>() { public Boolean call() { return menu.size() == 4; } });
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menu", menu));
        click(main.findViewById(R.id.ll_my));
        // findViewById returns null until the tab's fragment has inflated its layout, so the null
        // check covers the first polls.
        waitFor(new Callable<Boolean>() { public Boolean call() { return text(R.id.tv_my_phone) != null && text(R.id.tv_my_phone).length() > 0; } });
    }

    private DialogFragment confirm() {
        // The dialog is found by the tag MyFragment.ConfirmDialog's class name, so this only works
        // while the dialog is shown under that tag.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MyFragment.ConfirmDialog.class.getName());
    }

    @Test
    public void myTabShowsUserAndLogoutClearsStoredData() throws Exception {
        openMyTab();
        assertEquals("zhangsan", text(R.id.tv_my_name).getText().toString());
        assertEquals("13800000001", text(R.id.tv_my_phone).getText().toString());
        // The expected avatar address depends on the port of the server AppTest runs, so it is
        // built through server.url rather than written out.
        String head = server.url("/FileServers/files/avatar1.png");
        // The image address is searched for in the controller's string form, because the view
        // offers no direct getter for its URI.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.img_my_head)).getController()).contains(head));
        assertEquals(head, prefs.getImage());

        click(main.findViewById(R.id.my_quit));
        // Cancel must leave the stored user id in place. Only ok clears the id and name, starts
        // LoginActivity and finishes the main screen.
        click(confirm().getDialog().findViewById(R.id.cancel));
        assertEquals("1001", prefs.getUserId());
        click(main.findViewById(R.id.my_quit));
        DialogFragment dialog = confirm();
        assertEquals("提示", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("您将退出登录！", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        click(dialog.getDialog().findViewById(R.id.ok));
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getName());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        openMyTab();
        int[] rows = {R.id.my_feedback, R.id.my_about, R.id.my_update, R.id.rl_my_set};
        Class<?>[] screens = {FeedbackActivity.class, AboutActivity.class, UpgradeActivity.class, SetActivity.class};
        // rows and screens are parallel arrays. getNextStartedActivity consumes each started
        // intent, so every pass of the loop sees only the screen its own click opened.
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
