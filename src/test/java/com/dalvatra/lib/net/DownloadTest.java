/*
 * Drives DownLoadResponse against a MockWebServer and watches the results through a recording
 * FileDownloadListener. The tests cover three cases: a fresh download with progress and disk
 * caching, a resume from a stored completed size with the body appended, and a throttled transfer
 * cancelled midway and then resumed to the full content. Waiting is done with TestEnv.await, which
 * idles the main looper so that callbacks posted there run.
 */
package com.dalvatra.lib.net;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.net.model.FileDownloadModel;
import com.dalvatra.lib.net.response.DownLoadResponse;
import com.dalvatra.lib.util.DiskCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Records what reaches the app's download listener. */
    public static class Listener implements FileDownloadListener {
        /**
         * Returned by isAutoCacheFile; it stays false unless a test sets it.
         */
        boolean autoCache;
        public boolean started;
        boolean canceled;
        boolean doneSeen;
        public long lastProgress;
        long lastTotal;
        public File file;
        public boolean failed;

        @Override
        public boolean isAutoCacheFile() {
            return autoCache;
        }

        @Override
        public void onFileDownLoadStart() {
            started = true;
        }

        @Override
        public void onFileDownLoadFailed(Throwable throwable) {
            failed = true;
        }

        @Override
        public void onFileDownLoadCancel() {
            canceled = true;
        }

        @Override
        public void onFileDownLoadSuccess(File file) {
            this.file = file;
        }

        @Override
        public void onProgress(long progress, long total, boolean done) {
            lastProgress = progress;
            lastTotal = total;
            // OR-ed in, so a later call with done false cannot clear a done flag already seen.
            doneSeen |= done;
        }

        /**
         * Waiting on both the file and the done flag means neither the success callback nor the
         * final progress report can still be pending when the assertions run.
         */
        Callable<Boolean> succeeded() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return file != null && doneSeen;
                }
            };
        }
    }

    private MockWebServer server;
    private File target;

    @Before
    public void setUp() throws Exception {
        target = new File(TestEnv.init().getFilesDir(), "download.bin");
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsABodyToAFileWithProgress() throws Exception {
        // The body is ten bytes, so the final progress is expected to be 10 of 10.
        server.enqueue(new MockResponse().setBody("0123456789"));
        String url = server.url("/file.bin").toString();
        Listener listener = new Listener();
        listener.autoCache = true;
        // No FileDownloadModel is given, so the request starts at offset 0 with Range bytes=0-.
        new DownLoadResponse(url, target, listener).startDownload();
        TestEnv.await(listener.succeeded());

        assertTrue(listener.started);
        assertEquals(10, listener.lastProgress);
        assertEquals(10, listener.lastTotal);
        assertEquals("0123456789", new String(Files.readAllBytes(listener.file.toPath()), "UTF-8"));
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        // isAutoCacheFile puts the file into the disk cache under its URL
        File cached = DiskCacheUtil.getInstance().getFile(url);
        assertNotNull(cached);
        assertEquals("0123456789", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
    }

    @Test
    public void resumesFromTheCompletedSizeAndAppends() throws Exception {
        // The first four bytes are already on disk and the model records completedSize 4. The
        // request therefore asks for bytes=4-, and the 206 body 456789 is appended, giving
        // 0123456789.
        Files.write(target.toPath(), "0123".getBytes("UTF-8"));
        server.enqueue(new MockResponse().setResponseCode(206).setBody("456789"));
        FileDownloadModel model = new FileDownloadModel();
        model.setCompletedSize(4);
        Listener listener = new Listener();
        new DownLoadResponse(server.url("/file.bin").toString(), target, listener, true).startDownload(model);
        TestEnv.await(listener.succeeded());

        assertEquals("bytes=4-", server.takeRequest().getHeader("Range"));
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void cancelThenResumeFinishesTheFile() throws Exception {
        StringBuilder body = new StringBuilder();
        // The body is 400 digits, 0 to 9 repeated; at 64 bytes per second it takes over six
        // seconds to send, so a cancel right after the first bytes lands midway.
        for (int i = 0; i < 400; i++) {
            body.append(i % 10);
        }
        server.enqueue(new MockResponse().setBody(body.toString()).throttleBody(64, 1, TimeUnit.SECONDS));
        final Listener listener = new Listener();
        DownLoadResponse response = new DownLoadResponse(server.url("/slow.bin").toString(), target, listener, true);
        response.startDownload();
        // Waits until the start callback has run and some bytes are in the file, so there is a
        // partial file to resume.
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.started && target.length() > 0;
            }
        });
        response.cancelDownload();
        // Checked right after cancelDownload returns, without waiting: the cancel callback and
        // isInDownload must already have changed.
        assertTrue(listener.canceled);
        assertFalse(response.isInDownload());
        // Pauses before reading the file length; the Range header and the final content check both
        // rely on saved equalling the bytes actually in the file.
        Thread.sleep(300);

        int saved = (int) target.length();
        // The second response serves only the remainder from offset saved; for example, 128 bytes
        // written leaves 272 to send.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(body.substring(saved)));
        FileDownloadModel model = new FileDownloadModel();
        model.setCompletedSize(saved);
        // The same response object is reused, so one instance can be restarted after a cancel.
        response.startDownload(model);
        TestEnv.await(listener.succeeded());

        // Discards the cancelled first request, so the next request taken is the resumed one.
        server.takeRequest();
        assertEquals("bytes=" + saved + "-", server.takeRequest().getHeader("Range"));
        assertEquals(body.toString(), new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        assertFalse(response.isInDownload());
    }
}
