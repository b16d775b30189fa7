// A small working replacement of okhttputils' POST form builder, written for this app: the
// params are sent as a form-encoded body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A url OkHttp cannot parse gives a call that reports the problem to onError. A null value is
     * sent as an empty one.
     */
    public RequestCall build() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return new RequestCall(new IllegalArgumentException("bad url: " + url));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(httpUrl).post(body.build()).build());
    }
}
