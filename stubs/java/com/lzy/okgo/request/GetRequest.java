// A stand-in for OkGo's GET request builder, written for this project's calls.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Accepted and ignored: this stand-in keeps no cache. */
    public GetRequest<T> cacheKey(String cacheKey) {
        return this;
    }

    /** Accepted and ignored: this stand-in keeps no cache. */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Accepted and ignored: this stand-in keeps no cache. */
    public GetRequest<T> cacheTime(long cacheTime) {
        return this;
    }

    /**
     * Sends the request on OkHttp's threads. The callback hears of it on the main thread: a 2xx
     * response whose body converts is onSuccess; another status, an IOException or a failed
     * conversion is onError. A call cancelled through OkGo.cancelAll reports nothing.
     */
    public void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request = new Request.Builder().url(url).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliver(handler, callback, Response.<T>error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = Response.success(callback.convertResponse(response));
                    } else {
                        result = Response.error(new IOException("HTTP " + response.code()));
                    }
                } catch (Exception e) {
                    result = Response.error(e);
                } finally {
                    response.close();
                }
                if (!call.isCanceled()) {
                    deliver(handler, callback, result);
                }
            }
        });
    }

    private static <T> void deliver(Handler handler, final Callback<T> callback,
            final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
