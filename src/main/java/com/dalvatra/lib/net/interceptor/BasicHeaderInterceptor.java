/*
 * Runs once per request in the OkHttp chain and rebuilds the request only when a header has to be
 * added.
 */
package com.dalvatra.lib.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 没有 Accept 头的请求默认接受 json
 */
public class BasicHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An Accept header set by the caller is left unchanged; header() replaces rather than
        // appends, so at most one Accept is added.
        if (request.header("Accept") == null) {
            request = request.newBuilder().header("Accept", "application/json").build();
        }
        return chain.proceed(request);
    }
}
