/*
 * Wraps OkHttp's HttpLoggingInterceptor so that its output lines go to the HTTP module's logger at
 * info level. The detail level is chosen through this class's own enum.
 */
package com.dalvatra.lib.net.interceptor;

import com.dalvatra.lib.log.ILogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 把请求与响应按级别写入 HTTP 模块的日志
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            ILogger.getLogger(ILogger.HTTP_MODULE).info(message);
        }
    });

    public void setLevel(Level level) {
        // Levels are mapped by constant name, so the four names here must stay identical to
        // HttpLoggingInterceptor.Level's; a mismatch makes valueOf throw IllegalArgumentException.
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
