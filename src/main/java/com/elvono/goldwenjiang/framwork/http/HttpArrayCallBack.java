package com.elvono.goldwenjiang.framwork.http;

import java.util.List;

/**
 * Like HttpCallBack, but an answer with no rows fails with "result is empty".
 */
public abstract class HttpArrayCallBack<T> extends HttpCallBack<T> {
    public static final String EMPTY = "result is empty";

    @Override
    void onRows(List<T> rows) {
        if (rows.isEmpty()) {
            onFail(EMPTY);
        } else {
            onSuccess(rows);
        }
    }
}
