/*
 * Serves OkHttp's cookie traffic from an in-memory cache backed by SharedPreferences. Incoming
 * cookies are written to both stores. Outgoing requests read only the cache and prune expired
 * cookies from both stores on the way. All three jar operations are synchronized on the jar, so
 * its calls do not interleave.
 */
package com.dalvatra.lib.net.cookie;

import com.dalvatra.lib.net.cookie.cache.SetCookieCache;
import com.dalvatra.lib.net.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存缓存加持久化的 cookie，新建时读回已保存的 cookie
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // The cache is filled from storage at construction, so a new jar on the same storage sends
        // cookies saved by an earlier one.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        persistor.saveAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> iterator = cache.iterator(); iterator.hasNext(); ) {
            Cookie cookie = iterator.next();
            // Expired cookies are removed whatever their url, so a load for one host also cleans
            // out stale entries for other hosts.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                iterator.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
