// A stand-in for the OkGo HTTP library, written for this project's calls: GET requests with a
// callback, and cancelAll. The requests are real; they go through one shared OkHttpClient.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    private final OkHttpClient client = new OkHttpClient();

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Cancels every queued and running call of the shared client, whatever its tag. A cancelled
     * call reports nothing more to its callback.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
