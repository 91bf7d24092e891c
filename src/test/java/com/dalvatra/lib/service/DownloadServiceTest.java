/*
 * Exercises DownloadService through Robolectric service controllers against a MockWebServer.
 * Intents from getDownloadIntent download to a path under the app's files dir. Outcomes are
 * observed through a Listener registered per URL, broadcasts, notifications, the Range header the
 * server saw and the bytes on disk. Progress is kept in a DownloadModel stored in SPUtils under
 * the MD5 of the URL, which the resume tests read or seed directly. Tests that cut the connection
 * mid-body then queue a 206 with the rest of BODY, checking that a second attempt continues from
 * the saved offset.
 */
package com.dalvatra.lib.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.net.DownloadTest.Listener;
import com.dalvatra.lib.service.download.DownloadModel;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.util.EntityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * 1000 NUL characters, each replaced by "abcdefghij", give a 10,000-character ASCII body, long
     * enough to be cut partway by a mid-body disconnect.
     */
    private static final String BODY = new String(new char[1000]).replace("\0", "abcdefghij");

    private MockWebServer server;
    private Application app;
    private String url;
    private String path;

    @Before
    public void setUp() throws Exception {
        app = TestEnv.init();
        server = TestEnv.startServer();
        url = server.url("/app.apk").toString();
        path = new File(app.getFilesDir(), "download/app.apk").getAbsolutePath();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Calls create and then startCommand, as the system would. It returns the instance so a test
     * can send more commands to the same service.
     */
    private DownloadService start(Intent intent) {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent).create();
        controller.startCommand(0, 1);
        return controller.get();
    }

    private Intent quietIntent() {
        // Notifications are turned off, so these tests see only the listener or broadcast paths.
        return DownloadService.getDownloadIntent(app, url, path).putExtra(DownloadService.EXTRA_SHOW_NOTIFICATION, false);
    }

    private static Callable<Boolean> done(final Listener listener) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the listener has either a file or a failure.
                return listener.file != null || listener.failed;
            }
        };
    }

    private String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void downloadByIntentReportsToTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY));
        Listener listener = new Listener();
        // Listeners are keyed by URL, so this one only receives events for this download.
        DownloadService.setListeners(url, listener);
        start(quietIntent());
        TestEnv.await(done(listener));

        assertTrue(listener.started);
        // lastProgress equal to BODY.length shows that progress is reported in bytes.
        assertEquals(BODY.length(), listener.lastProgress);
        assertEquals(path, listener.file.getAbsolutePath());
        assertEquals(BODY, text(listener.file));
        // Even a fresh download sends a Range header, starting at 0.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void withoutAListenerSuccessIsBroadcast() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY));
        // No listener is registered in this test, so success is expected as an
        // ACTION_DOWNLOAD_SUCCESS broadcast carrying the URL.
        start(quietIntent());
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (DownloadService.ACTION_DOWNLOAD_SUCCESS.equals(intent.getAction())) {
                        return url.equals(intent.getStringExtra(DownloadService.EXTRA_FILE_URL));
                    }
                }
                return false;
            }
        });
        assertEquals(BODY, text(new File(path)));
    }

    @Test
    public void withNotificationsTheServiceGoesForeground() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY));
        Listener listener = new Listener();
        DownloadService.setListeners(url, listener);
        DownloadService service = start(DownloadService.getDownloadIntent(app, url, path));
        TestEnv.await(done(listener));

        // With notifications on, the service calls startForeground with the download layout.
        final Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.notification_download, notification.contentView.getLayoutId());
        // the worker writes the final text into the same view a second after success
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = (TextView) notification.contentView.apply(app, new FrameLayout(app))
                        .findViewById(R.id.download_title);
                return "下载完成".equals(title.getText().toString());
            }
        });
    }

    @Test
    public void aFailedDownloadResumesFromTheSavedRecord() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Listener listener = new Listener();
        DownloadService.setListeners(url, listener);
        // Calls onStartCommand directly on a created service instead of going through start().
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(quietIntent(), 0, 1);
        TestEnv.await(done(listener));
        assertTrue(listener.failed);

        // The record is a serialized entity under the MD5 of the URL in the PREF_DOWNLOAD_SP
        // preferences. Its completed size has to match the partial file's length, as the mismatch
        // test below relies on.
        DownloadModel saved = (DownloadModel) EntityUtil.readEntity(SPUtils.getInstance(DownloadService.PREF_DOWNLOAD_SP)
                .getString(EncryptUtils.encryptMD5ToString(url)));
        long completed = saved.getCompletedSize();
        // DISCONNECT_DURING_RESPONSE_BODY leaves some, but not all, of the 10,000 bytes written.
        assertTrue(completed > 0 && completed < BODY.length());
        assertEquals(completed, new File(path).length());

        // a new service, as after a restart, reads the record back
        server.enqueue(new MockResponse().setResponseCode(206).setBody(BODY.substring((int) completed)));
        Listener resumed = new Listener();
        DownloadService.setListeners(url, resumed);
        start(quietIntent());
        TestEnv.await(done(resumed));
        // The first recorded request is the interrupted one; the second should ask for
        // bytes=<completed>-.
        server.takeRequest();
        assertEquals("bytes=" + completed + "-", server.takeRequest().getHeader("Range"));
        // The remaining bytes are appended to the partial file, so it equals BODY again.
        assertEquals(BODY, text(resumed.file));
    }

    @Test
    public void eachFailedDownloadsResumeButtonCarriesItsOwnUrl() throws Exception {
        // Two downloads to different URLs and paths, both failing with 404, run on the same
        // service instance.
        String other = server.url("/other.apk").toString();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        Listener first = new Listener();
        Listener second = new Listener();
        DownloadService.setListeners(url, first);
        DownloadService.setListeners(other, second);
        DownloadService service = start(DownloadService.getDownloadIntent(app, url, path));
        TestEnv.await(done(first));
        service.onStartCommand(DownloadService.getDownloadIntent(app, other, path + ".2"), 0, 2);
        TestEnv.await(done(second));

        Set<String> resumed = new HashSet<>();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Clicking each notification's resume button should start the service with that
            // notification's own URL. A set holding both URLs shows neither button was overwritten
            // by the other.
            notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.download_resume).performClick();
            resumed.add(shadowOf(app).getNextStartedService().getStringExtra(DownloadService.EXTRA_FILE_URL));
        }
        assertEquals(new HashSet<>(Arrays.asList(url, other)), resumed);
    }

    @Test
    public void resumeAllRestartsAStoppedWorker() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Listener listener = new Listener();
        DownloadService.setListeners(url, listener);
        DownloadService service = start(quietIntent());
        TestEnv.await(done(listener));
        // Resume offset, taken from the partial file's length.
        long completed = new File(path).length();

        server.enqueue(new MockResponse().setResponseCode(206).setBody(BODY.substring((int) completed)));
        // A resume-all intent sent to the same service is expected to restart the stopped download
        // from its saved offset.
        service.onStartCommand(DownloadService.getResumeDownloadIntent(app), 0, 2);
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls on file alone, since listener.failed is already true from the first
                // attempt and done(listener) would return at once.
                return listener.file != null;
            }
        });
        server.takeRequest();
        assertEquals("bytes=" + completed + "-", server.takeRequest().getHeader("Range"));
        assertEquals(BODY, text(new File(path)));
    }

    @Test
    public void aRecordThatDoesNotMatchTheFileRestartsFromZero() throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The file has 4 bytes but the record claims 8192 of 10000. The mismatch is expected to
        // drop the record and request from 0.
        Files.write(file.toPath(), "abcd".getBytes("UTF-8"));
        DownloadModel model = new DownloadModel();
        model.setSaveKey(EncryptUtils.encryptMD5ToString(url));
        model.setFilePath(path);
        model.setCompletedSize(8192);
        model.setContentSize(10000);
        model.saveModel();

        server.enqueue(new MockResponse().setBody(BODY));
        Listener listener = new Listener();
        DownloadService.setListeners(url, listener);
        start(quietIntent());
        TestEnv.await(done(listener));
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertEquals(BODY, text(listener.file));
    }

    @Test
    public void aCompleteFileSucceedsWithoutARequest() throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // A complete file and a record whose completed size equals its content size. Success is
        // expected at once, and getRequestCount of 0 shows the server was never contacted.
        Files.write(file.toPath(), BODY.getBytes("UTF-8"));
        DownloadModel model = new DownloadModel();
        model.setSaveKey(EncryptUtils.encryptMD5ToString(url));
        model.setFilePath(path);
        model.setCompletedSize(BODY.length());
        model.setContentSize(BODY.length());
        model.saveModel();

        Listener listener = new Listener();
        DownloadService.setListeners(url, listener);
        start(quietIntent());
        TestEnv.await(done(listener));
        assertEquals(path, listener.file.getAbsolutePath());
        assertEquals(0, server.getRequestCount());
    }
}
