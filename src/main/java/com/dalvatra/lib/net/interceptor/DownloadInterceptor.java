/*
 * Routes download progress to listeners registered per URL. As an OkHttp interceptor, it wraps
 * each response body in OkHttpProgressResponseBody and passes itself as the ResponseProgress
 * callback. update then looks up the listener by URL string in a static map that expect fills and
 * forget clears. A listener must therefore be registered under exactly the same string form of the
 * URL.
 */
package com.dalvatra.lib.net.interceptor;

import com.dalvatra.lib.net.callback.ProgressListener;
import com.dalvatra.lib.net.callback.ResponseProgress;
import com.dalvatra.lib.net.response.OkHttpProgressResponseBody;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor, ResponseProgress {
    /**
     * Static and synchronized, so every interceptor instance and thread shares one table; it holds
     * one listener per URL, and a second expect for the same URL replaces the first.
     */
    private static final Map<String, ProgressListener> LISTENERS =
            Collections.synchronizedMap(new HashMap<String, ProgressListener>());

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // When the request is tagged with another Request, progress is keyed by that request's URL
        // rather than the URL actually sent.
        if (request.tag() != null && (request.tag() instanceof Request)) {
            url = ((Request) request.tag()).url();
        }
        Response response = chain.proceed(request);
        return response.newBuilder().body(new OkHttpProgressResponseBody(url, response.body(), this)).build();
    }

    public static void forget(String url) {
        LISTENERS.remove(url);
    }

    public static void expect(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    @Override
    public void update(HttpUrl url, long bytesRead, long contentLength) {
        // Example: with contentLength 1000 and bytesRead 1000, the listener is removed and then
        // called with done set to true.
        String key = url.toString();
        ProgressListener listener = LISTENERS.get(key);
        if (listener != null) {
            // The listener is dropped once bytesRead reaches contentLength. An unknown (negative)
            // contentLength keeps it until the download forgets it.
            if (contentLength >= 0 && contentLength <= bytesRead) {
                forget(key);
            }
            listener.onProgress(bytesRead, contentLength, bytesRead == contentLength);
        }
    }
}
