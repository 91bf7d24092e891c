/*
 * Decorates an OkHttp ResponseBody so that reading it reports progress to a ResponseProgress,
 * passing the url, a running byte total and the wrapped body's content length. The content type
 * and length come straight from the wrapped body. Only source() differs: it returns one buffered
 * source whose forwarding layer counts every chunk read.
 */
package com.dalvatra.lib.net.response;

import com.dalvatra.lib.net.callback.ResponseProgress;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时统计已读字节并回调进度
 */
public class OkHttpProgressResponseBody extends ResponseBody {

    private final HttpUrl url;
    private final ResponseBody responseBody;
    private final ResponseProgress progress;
    private BufferedSource bufferedSource;

    public OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgress progress) {
        this.url = url;
        this.responseBody = responseBody;
        this.progress = progress;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so the running count survives repeated source()
        // calls; a second wrapper would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream and is not added; for example,
                    // reading 10 bytes as 8 then 2 reports 8, then 10.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        progress.update(url, totalBytesRead, responseBody.contentLength());
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
