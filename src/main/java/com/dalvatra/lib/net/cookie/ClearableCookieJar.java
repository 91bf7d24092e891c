/*
 * An OkHttp cookie jar that can also drop every stored cookie on demand.
 */
package com.dalvatra.lib.net.cookie;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    void clear();
}
