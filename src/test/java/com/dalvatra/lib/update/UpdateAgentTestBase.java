package com.dalvatra.lib.update;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * UpdateAgent starts once per process, so each scenario is a test class of its own (one JVM each).
 * The server listens where assets/config.properties points the update SDK: localhost:8090.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UpdateAgentTestBase {

    static final String APK = new String(new char[500]).replace("\0", "apk-bytes ");

    MockWebServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        server = new MockWebServer();
        server.start(InetAddress.getByName("localhost"), 8090);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    String updateJson(boolean force) {
        return "{\"result\":{\"forceUpdate\":" + force + ",\"hasUpdate\":true,\"path\":\"" + server.url("/app.apk")
                + "\",\"updateLog\":\"修复问题\"}}";
    }

    /** Starts the update SDK from an activity and checks the question it asks the server. */
    void startUpdate(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateAgent.start(activity, "demo", false);
        assertEquals("/configuration/checkUpdate?deviceType=1&androidVersion=2&appId=demo", server.takeRequest().getPath());
    }
}
