/*
 * Drives NetClient against a local MockWebServer under Robolectric and checks two sides of each
 * call: the HTTP request the server recorded, and what reached the app through a BaseResponse
 * subclass's callbacks plus any toast shown. Each test queues canned responses, fires a request
 * built with the api helper, then polls with TestEnv.await, because delivery is asynchronous.
 * setUp resets both interceptor slots on the NetClient singleton. That reset matters because two
 * tests replace an interceptor and would otherwise leak it into later tests.
 */
package com.dalvatra.lib.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.net.callback.ResponseInterceptor;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.net.request.RequestParams;
import com.dalvatra.lib.net.response.BaseRawResponse;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.net.response.IBaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    /**
     * Target type for the JSON bodies; the JSON request test shows that an unset age is serialized
     * as 0.
     */
    static class User {
        String name;
        int age;
    }

    /** Records what reaches the app's callbacks. */
    static class UserResponse extends BaseResponse<User> {
        /**
         * Raw body passed to onOrigin. Tests where neither onSuccess nor onFailed should fire poll
         * on this instead of finished(), since it is set even then.
         */
        String origin;
        User user;
        ErrorModel error;
        Throwable throwable;
        /**
         * Set by onFailed so that finished() detects a failure even if the ErrorModel passed in is
         * null.
         */
        boolean failed;

        @Override
        protected void onOrigin(String body) {
            origin = body;
        }

        @Override
        protected void onSuccess(User t) {
            user = t;
        }

        @Override
        protected void onFailed(ErrorModel errorModel, Throwable error) {
            failed = true;
            this.error = errorModel;
            throwable = error;
        }

        /**
         * Polling condition for TestEnv.await: true once a parsed user or a failure has arrived.
         * It never becomes true when only onOrigin fires, which is why those tests poll on origin
         * instead.
         */
        Callable<Boolean> finished() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return user != null || failed;
                }
            };
        }
    }

    /**
     * Builds a minimal HttpInterface. isFullUrl is false, so the path is joined to the configured
     * host. The url may contain format specifiers filled from the request's extra arguments, e.g.
     * "user/%d/info" with 42 becomes /user/42/info.
     */
    static HttpInterface api(final String url, final NetRequestEnum method) {
        return new HttpInterface() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public NetRequestEnum getRequestMethod() {
                return method;
            }

            @Override
            public boolean isFullUrl() {
                return false;
            }
        };
    }

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestEnv.init();
        server = TestEnv.startServer();
        // Both interceptor slots live on the singleton and outlive a single test. Clearing one and
        // installing the default in the other gives every test the same start, which
        // withoutAnInterceptorNoCallbackFires and theDeprecatedInterceptorTakesPrecedence rely on
        // to be undone.
        NetClient.getInstance().setInterceptor(null);
        NetClient.getInstance().setmInterceptor(new com.dalvatra.lib.update.IResponseInterceptor());
    }

    @After
    public void tearDown() throws Exception {
        // The server is per test, so it is shut down here even when a test already shut it down
        // itself.
        server.shutdown();
    }

    @Test
    public void getWithParamsAndAFormattedPath() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"tom\",\"age\":3}"));
        UserResponse response = new UserResponse();
        RequestParams params = new RequestParams();
        params.put("page", 2);
        // The trailing 42 fills the %d in the path and the GET params go into the query string,
        // giving /user/42/info?page=2 as asserted below.
        NetClient.request(api("user/%d/info", NetRequestEnum.GET), params, response, 42);
        TestEnv.await(response.finished());

        assertEquals("tom", response.user.name);
        assertEquals(3, response.user.age);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/user/42/info?page=2", request.getPath());
        assertEquals("application/json", request.getHeader("Accept"));
    }

    @Test
    public void postFormParamsAndJsonBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"form\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"json\"}"));
        UserResponse form = new UserResponse();
        RequestParams params = new RequestParams();
        params.put("name", "a b");
        // Without a body object, POST params are sent form-encoded; the space in "a b" is expected
        // as %20, not +.
        NetClient.request(api("user", NetRequestEnum.POST), params, form);
        TestEnv.await(form.finished());
        assertEquals("form", form.user.name);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("name=a%20b", request.getBody().readUtf8());

        User body = new User();
        body.name = "sent";
        UserResponse json = new UserResponse();
        // requestWithBody serializes the object as JSON with a JSON content type; age was never
        // set, so it appears as 0.
        NetClient.requestWithBody(api("user", NetRequestEnum.POST), body, json);
        TestEnv.await(json.finished());
        assertEquals("json", json.user.name);
        request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"name\":\"sent\",\"age\":0}", request.getBody().readUtf8());
    }

    @Test
    public void anErrorJsonReachesOnFailed() throws Exception {
        // A 200 response whose body carries errcode/errmsg is expected to go to onFailed. The
        // message ends up both in the Throwable and in a toast.
        server.enqueue(new MockResponse().setBody("{\"errcode\":1001,\"errmsg\":\"token expired\"}"));
        UserResponse response = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, response);
        TestEnv.await(response.finished());
        assertNull(response.user);
        assertEquals(1001, response.error.getErrorCode());
        assertEquals("token expired", response.throwable.getMessage());
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnInterceptorNoCallbackFires() throws Exception {
        // With this slot empty, the raw body still reaches onOrigin but neither onSuccess nor
        // onFailed is called, so the wait below polls on origin.
        NetClient.getInstance().setmInterceptor(null);
        server.enqueue(new MockResponse().setBody("{\"name\":\"tom\"}"));
        final UserResponse response = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, response);
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return response.origin != null;
            }
        });
        assertNull(response.user);
        assertTrue(!response.failed);
    }

    @Test
    public void theDeprecatedInterceptorTakesPrecedence() throws Exception {
        // One-element array so the anonymous interceptor can record that it was consulted.
        final boolean[] used = new boolean[1];
        NetClient.getInstance().setInterceptor(new ResponseInterceptor() {
            @Override
            public boolean intercept(String raw) {
                return false;
            }

            @Override
            public ErrorModel parseError(String raw) {
                used[0] = true;
                // Returns an error model only for bodies containing "bad". Null lets the first
                // response, "old", through to onSuccess.
                return raw.contains("bad") ? new com.dalvatra.lib.update.ErrorResponse() : null;
            }

            // Returning null from this overload is expected to stop onFailed for the "bad"
            // response, so the second request is checked by polling origin.
            @Override
            public <T, Model> ErrorModel intercept(Observable<T> observable, IBaseResponse<Model, T> response, ErrorModel errorModel) {
                // handled here: no onFailed
                return null;
            }
        });
        // Served in order: the first request gets "old", the second "bad".
        server.enqueue(new MockResponse().setBody("{\"name\":\"old\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"bad\"}"));
        UserResponse ok = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, ok);
        TestEnv.await(ok.finished());
        assertTrue(used[0]);
        assertEquals("old", ok.user.name);

        final UserResponse handled = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, handled);
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return handled.origin != null;
            }
        });
        assertTrue(!handled.failed);
        assertNull(handled.user);
    }

    @Test
    public void httpAndConnectionErrorsAreToasted() throws Exception {
        // A 4xx status surfaces as a retrofit HttpException and a toast that includes the code;
        // the 503 case below shows that 5xx gets different toast text.
        server.enqueue(new MockResponse().setResponseCode(404));
        UserResponse notFound = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, notFound);
        TestEnv.await(notFound.finished());
        assertTrue(notFound.throwable instanceof HttpException);
        assertEquals("请求错误：404", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setResponseCode(503));
        UserResponse unavailable = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, unavailable);
        TestEnv.await(unavailable.finished());
        assertEquals("服务器错误：503", ShadowToast.getTextOfLatestToast());

        // With the server shut down the next request cannot connect, which is expected to toast
        // the connect_error string resource.
        server.shutdown();
        UserResponse refused = new UserResponse();
        NetClient.request(api("user", NetRequestEnum.GET), null, refused);
        TestEnv.await(refused.finished());
        assertEquals(app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rawRequestShowsTheStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"name\":\"raw\"}"));
        final int[] status = new int[1];
        final User[] user = new User[1];
        // RawRequest passes the whole retrofit Response to onOrigin, so the status code (201 here)
        // is visible next to the parsed body.
        NetClient.RawRequest.request(api("user", NetRequestEnum.POST), Collections.singletonMap("a", "1"),
                new BaseRawResponse<User>() {
                    @Override
                    protected void onOrigin(Response<String> body) {
                        status[0] = body.code();
                    }

                    @Override
                    protected void onSuccess(User t) {
                        user[0] = t;
                    }

                    @Override
                    protected void onFailed(ErrorModel errorModel, Throwable error) {
                    }
                });
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        assertEquals(201, status[0]);
        assertEquals("raw", user[0].name);
    }

    @Test
    public void theVolatileHostOverridesTheInitHost() {
        final String[] host = {"http://other.example/"};
        // While the VolatileHttpCallBack returns a non-empty host, that host is used instead of
        // hostUrl; once it returns "", the init host is used again.
        NetClient.getInstance().init(NetClient.Builder.newBuilder().hostUrl(server.url("/").toString())
                .volatileHttpCallBack(new NetClient.Builder.VolatileHttpCallBack() {
                    @Override
                    public String getHostUrl() {
                        return host[0];
                    }
                }));
        assertEquals("http://other.example/user", NetClient.getFullUrl("user"));
        host[0] = "";
        assertEquals(server.url("/user").toString(), NetClient.getFullUrl("user"));
        // An interface with isFullUrl true is returned unchanged, with no host prefix.
        assertEquals("http://full/x", NetClient.getFullUrl(new HttpInterface() {
            @Override
            public String getUrl() {
                return "http://full/x";
            }

            @Override
            public NetRequestEnum getRequestMethod() {
                return NetRequestEnum.GET;
            }

            @Override
            public boolean isFullUrl() {
                return true;
            }
        }));
    }

    @Test
    public void ispUtilFollowsTheConnectedNetwork() {
        // Robolectric shadows supply the connectivity and telephony state, so ISPUtil reads the
        // faked network and SIM operator.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        assertEquals(ConnectivityManager.TYPE_MOBILE, ISPUtil.getInstance().getNetWorkType());
        assertEquals(ISPUtil.CUCC, ISPUtil.getInstance().getISP());

        // Once the active network is disconnected, the type is NO_NETWORK and the ISP UNKNOW, even
        // though the SIM operator set above is unchanged.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(ISPUtil.NO_NETWORK, ISPUtil.getInstance().getNetWorkType());
        assertEquals(ISPUtil.UNKNOW, ISPUtil.getInstance().getISP());
    }
}
