/*
 * Downloads one URL to a file and reports its lifecycle to a FileDownloadListener. startDownload
 * subscribes this object through NetClient.download, and onStart registers it with
 * DownloadInterceptor so that byte counts arrive at onProgress. Both the start event and progress
 * events are posted through mHandler and reach the listener from handleMessage. onNext receives
 * the resulting File, while onCompleted, onError and cancelDownload each unregister the URL and
 * clear inDownload. saveToFile writes a response body into the target file, appending when
 * isAppend is set.
 */
package com.dalvatra.lib.net.response;

import android.content.Context;
import android.os.Message;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.net.callback.ProgressListener;
import com.dalvatra.lib.net.interceptor.DownloadInterceptor;
import com.dalvatra.lib.net.model.FileDownloadModel;
import com.dalvatra.lib.util.BaseHandler;
import com.dalvatra.lib.util.DiskCacheUtil;
import com.dalvatra.lib.util.IOUtils;
import com.dalvatra.lib.util.StorageUtil;
import com.dalvatra.lib.util.callbacks.HandlerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class DownLoadResponse extends Subscriber<File> implements HandlerCallback, ProgressListener {
    /**
     * Computed once per class load, so every instance made with the two-argument constructor
     * writes to this same file.
     */
    private static final String defaultTarget = StorageUtil.getCachePath() + "temp_file";
    private Subscription downloadSubscription;
    /**
     * True from startDownload until completion, error, a null result or cancellation; a successful
     * onNext leaves it set until onCompleted.
     */
    private boolean inDownload;
    private FileDownloadListener downLoadListener;
    /**
     * False unless the four-argument constructor sets it, so saveToFile truncates an existing
     * target by default.
     */
    private boolean isAppend;
    private File mFile;
    private String url;
    /**
     * Start and progress events go through this handler and come back in handleMessage before the
     * listener sees them.
     */
    private BaseHandler mHandler = new BaseHandler(this);
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;

    public DownLoadResponse(String url, FileDownloadListener loadListener) {
        this(url, new File(defaultTarget), loadListener);
    }

    public DownLoadResponse(String url, Context context, FileDownloadListener loadListener) {
        this.mFile = getTemporaryFile(context);
        this.url = url;
        this.downLoadListener = loadListener;
    }

    public DownLoadResponse(String url, File targetFile, FileDownloadListener loadListener) {
        this.mFile = targetFile;
        this.url = url;
        this.downLoadListener = loadListener;
    }

    public DownLoadResponse(String url, File targetFile, FileDownloadListener loadListener, boolean isAppend) {
        this.mFile = targetFile;
        this.url = url;
        this.downLoadListener = loadListener;
        this.isAppend = isAppend;
    }

    /**
     * Creates a unique file with prefix temp_ and suffix _handled in the context's cache
     * directory; on IOException it logs the error and returns null, which leaves mFile null.
     */
    private File getTemporaryFile(Context context) {
        File file = null;
        try {
            file = File.createTempFile("temp_", "_handled", context.getCacheDir());
        } catch (IOException e) {
            ILogger.getLogger(ILogger.HTTP_MODULE).error("Cannot create temporary file", e);
        }
        return file;
    }

    public void startDownload() {
        startDownload(null);
    }

    public void startDownload(FileDownloadModel downloadModel) {
        // Starting while a download is running first cancels that download, which also fires
        // onFileDownLoadCancel on the listener.
        if (this.inDownload) {
            cancelDownload();
        }
        this.inDownload = true;
        this.downloadSubscription = NetClient.download(this.url, this, downloadModel);
    }

    public void cancelDownload() {
        this.inDownload = false;
        // Removing the URL from the interceptor first stops any further progress callbacks for it.
        DownloadInterceptor.forget(this.url);
        if (!isUnsubscribed()) {
            unsubscribe();
        }
        if (this.downloadSubscription != null) {
            this.downloadSubscription.unsubscribe();
        }
        ILogger.getLogger(ILogger.HTTP_MODULE).warn("file down load canceled");
        // This fires even when no download was running.
        this.downLoadListener.onFileDownLoadCancel();
    }

    /**
     * Writes the body to the target file; returns null when an IO error occurs.
     */
    public File saveToFile(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1; the finally block closes both streams
            // on success and on failure alike.
            byte[] fileReader = new byte[8192];
            inputStream = body.byteStream();
            // The second argument selects appending over truncation.
            outputStream = new FileOutputStream(this.mFile, this.isAppend);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return this.mFile;
        } catch (IOException e) {
            ILogger.getLogger(ILogger.HTTP_MODULE).warn(e.toString());
            return null;
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }

    @Override
    public void onStart() {
        // Registering under url lets DownloadInterceptor.update route byte counts to onProgress;
        // the key must equal the string form of the request URL.
        DownloadInterceptor.expect(this.url, this);
        this.mHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onCompleted() {
        ILogger.getLogger(ILogger.HTTP_MODULE).info("download completed!");
        DownloadInterceptor.forget(this.url);
        this.inDownload = false;
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        ILogger.getLogger(ILogger.HTTP_MODULE).error("file down load failed", e);
        DownloadInterceptor.forget(this.url);
        this.inDownload = false;
        this.downLoadListener.onFileDownLoadFailed(e);
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onNext(File file) {
        if (file != null) {
            ILogger.getLogger(ILogger.HTTP_MODULE).debug("file down load succeed");
            // Caching is keyed by url and happens before the listener is told of success.
            if (this.downLoadListener.isAutoCacheFile()) {
                cacheFile(file);
            }
            this.downLoadListener.onFileDownLoadSuccess(file);
            return;
        }
        // A null file is reported as a failure with a null throwable.
        ILogger.getLogger(ILogger.HTTP_MODULE).error("file down load failed");
        this.inDownload = false;
        this.downLoadListener.onFileDownLoadFailed(null);
    }

    private void cacheFile(File file) {
        DiskCacheUtil.getInstance().putFile(this.url, file);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                ILogger.getLogger(ILogger.HTTP_MODULE).debug("file down load started");
                this.downLoadListener.onFileDownLoadStart();
                return;
            case MSG_PROGRESS:
                // Progress objects are created only in onProgress, so this cast matches
                // MSG_PROGRESS.
                Progress activeProgress = (Progress) msg.obj;
                this.downLoadListener.onProgress(activeProgress.current, activeProgress.total, activeProgress.done);
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        // Example: 4096 of 10000 bytes becomes Progress(4096, 10000, false) and reaches the
        // listener's onProgress through handleMessage.
        Message message = this.mHandler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.obj = new Progress(progress, total, done);
        this.mHandler.sendMessage(message);
    }

    public boolean isInDownload() {
        return this.inDownload;
    }

    /**
     * Holds one progress report in Message.obj so that the three values travel together.
     */
    private class Progress {
        boolean done;
        long current;
        long total;

        Progress(long current, long total, boolean done) {
            this.current = current;
            this.total = total;
            this.done = done;
        }
    }
}
