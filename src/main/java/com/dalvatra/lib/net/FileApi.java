/*
 * Retrofit call that streams a file from any URL, sending a Range header such as "bytes=4-" to
 * start at a byte offset.
 */
package com.dalvatra.lib.net;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileApi {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
}
