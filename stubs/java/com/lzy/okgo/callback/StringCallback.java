// A stand-in for OkGo's string callback, written for this project's calls.
package com.lzy.okgo.callback;

/**
 * The body is the response text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body().string();
    }
}
