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

    public RequestCall build() {
        return build(HttpUrl.get(url));
    }

    protected abstract RequestCall build(HttpUrl httpUrl);
}
