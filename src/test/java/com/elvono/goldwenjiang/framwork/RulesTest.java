package com.elvono.goldwenjiang.framwork;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.framwork.bean.LoginBean;
import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;
import com.elvono.goldwenjiang.framwork.bean.UserDetailsBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.http.HttpImage;
import com.elvono.goldwenjiang.framwork.utils.IpAdress;
import com.elvono.goldwenjiang.framwork.utils.ListUtils;
import com.elvono.goldwenjiang.framwork.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {
    private final List<String> outcomes = new ArrayList<>();

    private static NoticeResultBean notice(String id, String time) {
        NoticeResultBean bean = new NoticeResultBean();
        bean.f_id = id;
        bean.f_time = time;
        return bean;
    }

    private void login(String pwd) throws Exception {
        HttpHelper.getLogin("{\"op\":\"login\",\"userName\":\"zhangsan\",\"pwd\":\"" + pwd + "\"}",
                new HttpArrayCallBack<LoginBean>() {
                    @Override
                    public void onSuccess(List<LoginBean> result) {
                        outcomes.add("user " + result.get(0).f_user_id);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        outcomes.add(errMsg);
                    }
                });
        awaitOutcome();
    }

    private void details(String userId) throws Exception {
        HttpHelper.getUserDetails("{\"op\":\"userInfoDetail\",\"userId\":\"" + userId + "\"}",
                new HttpCallBack<UserDetailsBean>() {
                    @Override
                    public void onSuccess(List<UserDetailsBean> result) {
                        outcomes.add("rows " + result.size());
                    }

                    @Override
                    public void onFail(String errMsg) {
                        outcomes.add(errMsg);
                    }
                });
        awaitOutcome();
    }

    private void awaitOutcome() throws Exception {
        final int expected = outcomes.size() + 1;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcomes.size() == expected;
            }
        });
    }

    @Test
    public void ipAddressCheck() {
        for (String ip : new String[]{"127.0.0.1", "192.168.1.254", "0.0.0.0", "255.255.255.255"}) {
            assertTrue(ip, IpAdress.isIP(ip));
        }
        for (String ip : new String[]{"256.1.1.1", "1.2.3", "01.2.3.4", "a.b.c.d", "1.2.3.4.5", "", null}) {
            assertFalse(ip, IpAdress.isIP(ip));
        }
    }

    @Test
    public void portCheck() {
        for (String port : new String[]{"1", "8080", "65535"}) {
            assertTrue(port, IpAdress.isPort(port));
        }
        for (String port : new String[]{"0", "65536", "80a", "-1", "", null}) {
            assertFalse(port, IpAdress.isPort(port));
        }
    }

    @Test
    public void phoneNumberCheck() {
        assertTrue(StringUtils.isTelPhoneNumber("13800000001"));
        assertTrue(StringUtils.isTelPhoneNumber("19912345678"));
        for (String phone : new String[]{"12800000001", "1380000000", "138000000012", "1380000000a", null}) {
            assertFalse(phone, StringUtils.isTelPhoneNumber(phone));
        }
    }

    @Test
    public void httpCallbackOutcomes() throws Exception {
        login("wrong");
        details("9999");
        prefs.setIPAdress(server.url("/notice/1"));
        details("1001");
        server.stop();
        login("123456");
        assertEquals(Arrays.asList("result is empty", "rows 0", "数据解析异常", "网络异常"), outcomes);
    }

    @Test
    public void uploadReturnsStoredFileAddress() throws Exception {
        File file = File.createTempFile("head", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), bytes);
        String address = HttpImage.uploadFile(file.getAbsolutePath());
        assertTrue(address, address.startsWith(server.url("/FileServers/files/")));
        Response stored = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(address).build()).execute();
        assertArrayEquals(bytes, stored.body().bytes());
    }

    @Test
    public void removalNoticeKeepsOnlyNewNotices() {
        List<NoticeResultBean> fresh = ListUtils.removalNotice(
                Arrays.asList(notice("1", ""), notice("2", ""), notice("3", "")), Arrays.asList(notice("2", "")));
        assertEquals(2, fresh.size());
        assertEquals("1", fresh.get(0).f_id);
        assertEquals("3", fresh.get(1).f_id);
    }

    @Test
    public void noticesSortNewestFirst() {
        List<NoticeResultBean> list = Arrays.asList(notice("a", "2019-01-05 08:00:00"),
                notice("b", "2019-03-01 09:30:00"), notice("c", "2019-03-01 10:00:00"));
        Collections.sort(list);
        assertEquals("c", list.get(0).f_id);
        assertEquals("b", list.get(1).f_id);
        assertEquals("a", list.get(2).f_id);
    }
}
