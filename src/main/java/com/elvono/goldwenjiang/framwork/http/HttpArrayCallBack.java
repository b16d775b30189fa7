package com.elvono.goldwenjiang.framwork.http;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Like HttpCallBack, but an answer with no rows fails with "result is empty".
 */
public abstract class HttpArrayCallBack<T> extends StringCallback {
    public static final String EMPTY = "result is empty";

    public abstract void onSuccess(List<T> result);

    public abstract void onFail(String errMsg);

    @Override
    public void onError(Call call, Exception e, int id) {
        onFail(ResultRows.NETWORK_ERROR);
    }

    @Override
    public void onResponse(String response, int id) {
        List<T> rows;
        try {
            rows = ResultRows.parse(response, ResultRows.rowType(this, HttpArrayCallBack.class));
        } catch (RuntimeException e) {
            onFail(ResultRows.PARSE_ERROR);
            return;
        }
        if (rows.isEmpty()) {
            onFail(EMPTY);
        } else {
            onSuccess(rows);
        }
    }
}
