// A small working replacement of okhttputils' request builder base, written for this app: the
// url and params that GetBuilder and PostFormBuilder turn into a request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public abstract class OkHttpRequestBuilder {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A url OkHttp cannot parse gives a call that reports the problem to onError.
     */
    public RequestCall build() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return new RequestCall(new IllegalArgumentException("bad url: " + url));
        }
        return build(httpUrl);
    }

    protected abstract RequestCall build(HttpUrl httpUrl);
}
