/*
 * Exercises PersistentCookieJar both through real NetClient requests to a MockWebServer and
 * directly. The first test checks three things: a Set-Cookie from one response is sent on the next
 * request, a fresh jar reads it back from SharedPreferences, and NetClient.clear empties both
 * memory and storage. The second test checks that expired cookies and cookies for another path are
 * withheld, both by the live jar and by a jar rebuilt from storage.
 */
package com.dalvatra.lib.net;

import android.app.Application;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.net.cookie.PersistentCookieJar;
import com.dalvatra.lib.net.cookie.cache.SetCookieCache;
import com.dalvatra.lib.net.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvatra.lib.net.enums.NetRequestEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CookieTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestEnv.init();
        server = TestEnv.startServer();
        // Requests go through the update package's response interceptor, the same one HttpHolder
        // installs.
        NetClient.getInstance().setmInterceptor(new com.dalvatra.lib.update.IResponseInterceptor());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sends a GET to the "user" path and idles the main looper until the response reports it has
     * finished, so both server requests exist before takeRequest runs.
     */
    private NetClientTest.UserResponse get() throws Exception {
        NetClientTest.UserResponse response = new NetClientTest.UserResponse();
        NetClient.request(NetClientTest.api("user", NetRequestEnum.GET), null, response);
        TestEnv.await(response.finished());
        return response;
    }

    @Test
    public void cookiesAreSentBackKeptAcrossJarsAndCleared() throws Exception {
        // Two Set-Cookie headers share a name, domain and path; the cache keeps only the later
        // one, so session=abc is the cookie expected on the next request.
        server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "session=old; Path=/")
                .addHeader("Set-Cookie", "session=abc; Path=/"));
        server.enqueue(new MockResponse().setBody("{}"));
        get();
        get();
        // takeRequest returns requests in arrival order; the first request went out before any
        // cookie was stored.
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("session=abc", server.takeRequest().getHeader("Cookie"));

        HttpUrl url = server.url("/user");
        // A new jar on the same SharedPreferences file can see the cookie only through loadAll,
        // which shows the cookie was persisted and not just cached.
        List<Cookie> reloaded = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(app))
                .loadForRequest(url);
        assertEquals(1, reloaded.size());
        assertEquals("abc", reloaded.get(0).value());

        // After NetClient.clear, both the client's view and a jar rebuilt from storage must be
        // empty.
        NetClient.getInstance().clear();
        assertTrue(NetClient.getInstance().getCookies(url).isEmpty());
        assertTrue(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(app))
                .loadForRequest(url).isEmpty());
    }

    @Test
    public void expiredAndForeignCookiesAreNotSent() {
        HttpUrl url = HttpUrl.get("http://example.com/a/b");
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(app));
        // This cookie expired a second ago, so loadForRequest drops it and also removes it from
        // storage.
        Cookie expired = new Cookie.Builder().name("old").value("1").domain("example.com")
                .expiresAt(System.currentTimeMillis() - 1000).build();
        // Path /c does not cover /a/b, so matches() rejects this cookie even though it stays
        // stored.
        Cookie otherPath = new Cookie.Builder().name("p").value("2").domain("example.com").path("/c").build();
        // Path /a covers /a/b, so this is the only cookie sent.
        Cookie valid = new Cookie.Builder().name("ok").value("3").domain("example.com").path("/a").build();
        jar.saveFromResponse(url, Arrays.asList(expired, otherPath, valid));

        assertEquals(Arrays.asList(valid), jar.loadForRequest(url));
        // A jar rebuilt from storage must give the same single cookie.
        assertEquals(Arrays.asList(valid), new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(app)).loadForRequest(url));
    }
}
