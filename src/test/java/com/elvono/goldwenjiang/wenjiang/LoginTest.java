/*
 * Drives LoginActivity and ServicerIpActivity against the stub server. A good login opens
 * MainActivity with the menu and stores the user, keeping name and password only when remember is
 * checked. A wrong, an empty and an unreachable login each show their toast. The server screen
 * rejects bad input and stores a good address that later logins then use.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.MainActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.ServicerIpActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * Fills in the form, then sends a down and an up touch at (5, 5) to the login button, so the
     * login goes through the view's touch handling.
     */
    private LoginActivity login(String name, String pass, boolean remember) {
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.ed_name)).setText(name);
        ((EditText) a.findViewById(R.id.ed_pass)).setText(pass);
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(remember);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.findViewById(R.id.but_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        idle();
        return a;
    }

    /**
     * Binds a socket to a free port and closes it at once, leaving an address where nothing is
     * listening, so requests to it fail to connect.
     */
    private static String closedAddress() throws Exception {
        OkHttpUtils.initClient(null); // requests go where the stored address says
        ServerSocket s = new ServerSocket(0);
        s.close();
        return "http://127.0.0.1:" + s.getLocalPort() + "/dbProxy-wenjiang/proxy";
    }

    @Test
    public void loginOpensMainWithMenu() throws Exception {
        // Both cases run in one test. Remember false after remember true must leave the stored
        // name and password as empty strings.
        for (boolean remember : new boolean[]{true, false}) {
            Intent main = waitForStarted(login("zhangsan", "123456", remember));
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            List<CustomMenu> menu = (List<CustomMenu>) main.getSerializableExtra("menu");
            // The third menu entry, at index 2, comes from the stub server's reply.
            assertEquals("消息", menu.get(2).f_name);
            // The user and org ids are stored whether or not remember is checked.
            assertEquals("1001", prefs.getUserId());
            assertEquals("20", prefs.getOrgId());
            assertEquals(remember ? "zhangsan" : "", prefs.getName());
            assertEquals(remember ? "123456" : "", prefs.getPass());
        }
    }

    @Test
    public void loginRefused() throws Exception {
        login("zhangsan", "wrong1", false);
        waitForToast("用户名或密码不正确");
        login("", "123456", false);
        waitForToast("请输入用户名或密码");
        // With nothing listening, the request fails to connect instead of being refused by the
        // server.
        prefs.setIPAdress(closedAddress());
        login("zhangsan", "123456", false);
        waitForToast("无法连接服务器");
        // None of the three attempts stored a user id.
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void ipControlOpensServerScreen() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a.findViewById(R.id.log_IP));
        assertEquals(ServicerIpActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    /**
     * Opens the server screen, fills in ip and port, and taps submit. A valid pair finishes the
     * screen.
     */
    private ServicerIpActivity submit(String ip, String port) {
        ServicerIpActivity a = start(ServicerIpActivity.class);
        ((EditText) a.findViewById(R.id.service_ip)).setText(ip);
        ((EditText) a.findViewById(R.id.service_port)).setText(port);
        click(a.findViewById(R.id.service_submit));
        return a;
    }

    @Test
    public void serverAddressStoredAndUsed() throws Exception {
        // Takes the part of the server's base URL after its second colon as the port.
        String port = server.url("").split(":")[2];
        // A closed address is stored first, so the later login can only succeed if submit stored
        // the new one.
        prefs.setIPAdress(closedAddress());
        // isFinishing is true once a valid address has been saved and the screen is closing.
        assertTrue(submit("127.0.0.1", port).isFinishing());
        assertEquals("http://127.0.0.1:" + port + "/dbProxy-wenjiang/proxy", prefs.getIpAdress());
        waitForStarted(login("lisi", "abc12345", false));
        // lisi is a second stub-server user, with id 1002.
        assertEquals("1002", prefs.getUserId());
    }

    @Test
    public void badAddressRefused() throws Exception {
        // 256 is out of range for an IPv4 part, so the screen stays open.
        assertFalse(submit("256.1.1.1", "8080").isFinishing());
        waitForToast("请输入正确的IP地址");
        // 70000 is above the largest port number, 65535.
        assertFalse(submit("127.0.0.1", "70000").isFinishing());
        waitForToast("请输入正确的端口号");
        // Neither rejected submit changed the address stored during setup.
        assertEquals(server.url("/dbProxy-wenjiang/proxy"), prefs.getIpAdress());
    }
}
