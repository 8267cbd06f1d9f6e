// A stand-in for OkGo's response model, written for this project's calls.
package com.lzy.okgo.model;

/**
 * The outcome handed to a callback: the converted body on success, the exception on failure.
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<T>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<T>(null, exception);
    }

    /** The converted body; null for a failure. */
    public T body() {
        return body;
    }

    /** Why the request failed; null for a success. */
    public Throwable getException() {
        return exception;
    }
}
