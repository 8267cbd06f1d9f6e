// A stand-in for OkGo's request callback, written for this project's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Every method but convertResponse is called on the main thread, in the order onStart,
 * downloadProgress (zero or more times), onSuccess or onError, then onFinish. A cancelled request
 * reports nothing after onStart.
 */
public abstract class Callback<T> {

    public void onStart() {
    }

    /** fraction runs from 0 to 1. */
    public void downloadProgress(float fraction) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /**
     * Turns a 2xx OkHttp response into the body. Runs on the background thread; an exception
     * here is reported through onError.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}
