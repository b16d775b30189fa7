/*
 * Checks the two ways HttpHelper reports a user-details request to an HttpCallBack. An id the stub
 * server does not know comes back through onSuccess as an empty row list. A proxy address whose
 * reply cannot be parsed as user details comes back through onFail with the message the test
 * expects.
 */
package com.elvono.goldwenjiang.framwork;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.framwork.bean.UserDetailsBean;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTest {
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Sends a userInfoDetail request and waits until one more outcome has been recorded, so the
     * two calls in the test finish in order.
     */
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
        // Counting from the current size lets each call wait only for its own outcome, however
        // many came before it.
        final int expected = outcomes.size() + 1;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcomes.size() == expected;
            }
        });
    }

    @Test
    public void httpCallbackOutcomes() throws Exception {
        details("9999");
        // Points the proxy at a page that is not proxy JSON, so the next reply fails to parse.
        prefs.setIPAdress(server.url("/notice/1"));
        details("1001");
        // The unknown id 9999 gives zero rows rather than a failure.
        assertEquals(Arrays.asList("rows 0", "数据解析异常"), outcomes);
    }
}
