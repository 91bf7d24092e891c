/*
 * Called with a response's URL, the bytes read so far, and its content length, which OkHttp gives
 * as -1 when unknown.
 */
package com.dalvatra.lib.net.callback;

import okhttp3.HttpUrl;

public interface ResponseProgress {

    void update(HttpUrl url, long bytesRead, long contentLength);
}
