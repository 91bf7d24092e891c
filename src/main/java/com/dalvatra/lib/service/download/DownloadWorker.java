/*
 * Runs one file download for the download service. start() builds a DownLoadResponse whose
 * saveToFile is overridden, so the body is written by customSaveFile, which appends to a partial
 * file when the model records completed bytes and reports each whole-percent change. The response
 * then calls the FileDownloadListener methods here; they set downloadStatus, refresh an optional
 * RemoteViews notification keyed by notificationId, and forward each event to DownloadService. The
 * notification objects exist only when setShowNotification(true) was called before start() or
 * before a callback; otherwise only the service is told.
 */
package com.dalvatra.lib.service.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.net.response.DownLoadResponse;
import com.dalvatra.lib.notifacition.NotificationUtil;
import com.dalvatra.lib.service.R;
import com.dalvatra.lib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;

 class DownloadWorker implements FileDownloadListener {

    /**
     * Values of downloadStatus: start() sets 1, cancel and failure set 2, success sets 3.
     */
    static final int DOWN_LOAD_START = 1;
    private static final int DOWN_LOAD_FAILED = 2;
    private static final int DOWN_LOAD_SUCCESS = 3;

    DownLoadResponse downLoadResponse;
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews downloadView;
    private DownloadResource downloadResource;
    /**
     * Last whole percent pushed out. It starts at 0, so progress below 1% never triggers an
     * update.
     */
    private int percentage;
    private DownloadModel downloadModel;
    private int notificationId;
    private String url;
    private DownloadService service;
    private int downloadStatus;
    private boolean showNotification;

    DownloadWorker(String url, int notificationId, DownloadModel downloadModel, DownloadService service) {
        this(url, notificationId, downloadModel, service, DownloadResource.getDefault());
    }


    /**
     * A null resource falls back to the default set. The parent directory of the model's file path
     * is created here so the later FileOutputStream can open the file.
     */
    DownloadWorker(String url, int notificationId, DownloadModel downloadModel, DownloadService service, DownloadResource downloadResource) {
        this.url = url;
        this.notificationId = notificationId;
        this.downloadModel = downloadModel;
        this.service = service;
        this.downloadResource = downloadResource == null ? DownloadResource.getDefault() : downloadResource;
        File file = new File(downloadModel.getFilePath());
        FileUtils.createOrExistsDir(file.getParent());
    }


    private PendingIntent getClickPendingIntent() {
        Intent clickIntent = DownloadService.getReDownloadIntent(service, url, downloadModel.getFilePath());
        // The notification id is the request code, so each download's button keeps its own extras.
        return PendingIntent.getService(Utils.getApp(), notificationId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rebuilds the builder and custom view on each call. The resume button starts hidden and, when
     * tapped, sends the re-download intent to the service.
     */
    private void initNotification() {
        if (showNotification) {
            notificationBuilder = NotificationUtil.getInstance().createBuilder(service);
            notificationBuilder.setSmallIcon(downloadResource.getSmallIcon());
            downloadView = new RemoteViews(Utils.getApp().getPackageName(), R.layout.notification_download);
            downloadView.setOnClickPendingIntent(R.id.download_resume, getClickPendingIntent());
            downloadView.setViewVisibility(R.id.download_resume, View.GONE);
            downloadView.setImageViewResource(R.id.download_icon, downloadResource.getDownloadIcon());
        } else {
            ILogger.getLogger("Service").debug("notification was disabled");
        }
    }

    void start() {
        initNotification();
        this.downloadStatus = DOWN_LOAD_START;
        // saveToFile is overridden so the response body is written by customSaveFile to the
        // model's file path.
        this.downLoadResponse = new DownLoadResponse(url, (File) null, this) {
            @Override
            public File saveToFile(ResponseBody body) {
                return customSaveFile(body);
            }
        };
        this.downLoadResponse.startDownload(downloadModel);
    }

    int getDownloadStatus() {
        return downloadStatus;
    }

    public DownloadModel getDownloadModel() {
        return downloadModel;
    }

    /**
     * Returns the file after a complete read, or null after an IOException. Either way the model
     * is saved in finally, so the completed size survives for a later resume.
     */
    private File customSaveFile(ResponseBody body) {
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len = 0;
        FileOutputStream fos = null;
        File file = new File(downloadModel.getFilePath());
        long total = body.contentLength();
        long localSize;
        boolean nextChunk = false;
        localSize = downloadModel.getCompletedSize();
        long responseSize = 0;
        // Recorded bytes mean this response continues a partial file, so the stream opens in
        // append mode. Example: with 4000 bytes completed and a 6000-byte body, the completed size
        // climbs from 4000 to 10000.
        if (localSize > 0) {
            nextChunk = true;
        }
        // The content size is only recorded on a fresh start; on a resumed request the total
        // stored earlier is kept.
        if (localSize == 0 && total > 0) {
            downloadModel.setContentSize(total);
        }
        // Saved before reading so the content size is persisted even if the stream fails at once.
        downloadModel.saveModel();
        try {
            is = body.byteStream();
            fos = new FileOutputStream(file, nextChunk);
            while (((len = is.read(buf)) != -1)) {
                fos.write(buf, 0, len);
                responseSize += len;
                // The completed size is absolute (earlier bytes plus this response's bytes), so
                // progress is measured against the whole file.
                downloadModel.setCompletedSize(responseSize + localSize);
                onProgress(url, downloadModel.getCompletedSize(), downloadModel.getContentSize());
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            file = null;
            ILogger.getLogger(ILogger.HTTP_MODULE).warn(e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IOUtils.close(is);
            IOUtils.close(fos);
            downloadModel.saveModel();
        }
        return file;
    }

    private void onProgress(String url, long downloadingSize, long totalSize) {
        // The percent is truncated: 2550 of 10000 gives 25. The notification and service are only
        // updated when that whole number changes, which keeps updates to about one per percent.
        float percent = (float) downloadingSize / totalSize;
        int per = (int) (100 * percent);
        if (per == percentage) {
            return;
        }
        percentage = per;
        if (showNotification) {
            downloadView.setProgressBar(R.id.download_progressbar, 100, percentage, false);
            notificationBuilder.setContent(downloadView);
            NotificationUtil.getInstance().notify(notificationId, notificationBuilder.build());
        }
        service.notifyProgress(url, downloadingSize, totalSize);
    }

    @Override
    public boolean isAutoCacheFile() {
        return false;
    }

    @Override
    public void onFileDownLoadStart() {
        // Recreates the notification view. When it is shown, the built notification is handed to
        // the service and also posted; with notifications off, the service gets null.
        initNotification();
        if (showNotification) {
            downloadView.setTextViewText(R.id.download_title, downloadResource.getDownloadStart());
            notificationBuilder.setContent(downloadView);
            Notification notification = notificationBuilder.build();
            service.onFileDownLoadStart(url, notificationId, notification);
            NotificationUtil.getInstance().notify(notificationId, notification);
        } else {
            service.onFileDownLoadStart(url, notificationId, null);
        }
    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {

    }

    @Override
    public void onFileDownLoadCancel() {
        downloadStatus = DOWN_LOAD_FAILED;
        service.onFileDownLoadCancel(url);
    }

    @Override
    public void onFileDownLoadFailed(Throwable ex) {
        downloadStatus = DOWN_LOAD_FAILED;
        if (showNotification) {
            if (downloadView == null) {
                initNotification();
            }
            // The view is built if missing, then the failed state is posted after a one-second
            // delay with the resume button made visible.
            Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    downloadView.setViewVisibility(R.id.download_resume, View.VISIBLE);
                    downloadView.setTextViewText(R.id.download_title, downloadResource.getDownloadFailed());
                    downloadView.setTextViewText(R.id.download_resume, downloadResource.getDownloadResume());//续传提示
                    notificationBuilder.setContent(downloadView);
                    NotificationUtil.getInstance().notify(notificationId, notificationBuilder.build());
                }
            });
        }
        // The service is told at once, not after the timer.
        service.onFileDownLoadFailed(url, ex);
    }

    @Override
    public void onFileDownLoadSuccess(File savedFile) {
        downloadStatus = DOWN_LOAD_SUCCESS;
        if (showNotification) {
            if (downloadView == null) {
                initNotification();
            }
            // After one second the progress bar and resume button are hidden and the title shows
            // success.
            Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    downloadView.setViewVisibility(R.id.download_progressbar, View.GONE);
                    downloadView.setViewVisibility(R.id.download_resume, View.GONE);
                    downloadView.setTextViewText(R.id.download_title, downloadResource.getDownloadSuccess());
                    notificationBuilder.setContent(downloadView);
                    NotificationUtil.getInstance().notify(notificationId, notificationBuilder.build());
                }
            });

        }
        service.onFileDownLoadSuccess(url, savedFile);
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
