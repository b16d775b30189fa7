// A small working replacement of okhttputils' callback base, written for this app.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Turns the answer into the result. Runs on the worker thread; an exception here reaches
     * onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread. */
    public abstract void onResponse(T response, int id);

    /**
     * Download progress, progress being a fraction from 0 to 1. Runs on the main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
