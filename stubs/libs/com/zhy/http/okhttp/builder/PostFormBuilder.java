// A small working replacement of okhttputils' POST form builder, written for this app: the
// params are sent as a form-encoded body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder {

    /**
     * A null value is sent as an empty one.
     */
    @Override
    protected RequestCall build(HttpUrl httpUrl) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(httpUrl).post(body.build()).build());
    }
}
