package com.dalvatra.lib;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.log.Log4jConfigure;
import com.dalvatra.lib.net.NetClient;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up as an app does it, and waiting for work that ends on the main thread.
 */
public final class TestEnv {

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        ILogger.init(Log4jConfigure.Builder.newBuilder().useLogCat(false)
                .fileFolder(app.getFilesDir() + "/log").fileName("test.log"));
        return app;
    }

    /** A server on loopback, with NetClient pointed at it as an app does. */
    public static MockWebServer startServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        NetClient.getInstance().init(NetClient.Builder.newBuilder().hostUrl(server.url("/").toString()));
        return server;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
