// A small working replacement of okhttputils' OkHttpUtils, written for this app: it builds
// requests and hands them to an OkHttp 3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Makes every later request go through the given client. A null client means a default one.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        instance = new OkHttpUtils(okHttpClient != null ? okHttpClient : new OkHttpClient());
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
