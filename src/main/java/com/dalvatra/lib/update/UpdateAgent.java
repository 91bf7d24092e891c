/*
 * Checks a server for a newer app build and either prompts right away or downloads it first. The
 * entry point is start: it records the Application, prepares the download path, logging and the
 * HTTP client, then sends the update query. A forced update opens GlobalActivity immediately, and
 * the user downloads there. An optional update is downloaded silently through DownloadService, and
 * MListener opens the same screen once the file is saved. All state is static and set by start, so
 * getDownloadIntent and the private helpers need start to have run first.
 */
package com.dalvatra.lib.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.log.Log4jConfigure;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.net.request.RequestParams;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.update.model.UpdateModel;
import com.dalvatra.lib.update.model.UpdateNetModel;
import com.dalvatra.lib.update.view.GlobalActivity;
import com.dalvatra.lib.util.ManifestUtil;
import com.dalvatra.lib.util.StorageUtil;

import java.io.File;

/**
 * The Application and an Intent are kept in static fields, which the StaticFieldLeak lint check
 * would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
public final class UpdateAgent {

    /*
     * 目标下载位置
     */
    private static String targetFilePath;

    /**
     * Set once by start. A non-null value also marks the agent as started, and every other method
     * reads it.
     */
    private static Application application;

    /**
     * Intent of the last silent download, kept so MListener can stop the same service when the
     * download ends.
     */
    private static Intent downloadIntent;

    private static HttpInterface webInterface;

    /**
     * One listener is reused for every silent download, and its model field is replaced before
     * each one starts.
     */
    private static MListener listener;

    static {
        webInterface = new HttpInterface() {
            @Override
            public String getUrl() {
                return "/configuration/checkUpdate";
            }

            @Override
            public NetRequestEnum getRequestMethod() {
                return NetRequestEnum.GET;
            }

            @Override
            public boolean isFullUrl() {
                return false;
            }
        };

        listener = new MListener();
    }

    /**
     * The steps run in a fixed order: the Application is needed for the path and utilities, and
     * the HTTP client must be ready before the request.
     */
    public static void start(Activity activity, final String appid, final boolean enableLog) {


        // A second call is ignored with a warning, so the check runs at most once per process.
        if (application != null) {
            ILogger.getLogger(UpdateConstant.MODULE).warn("repeat invoke");
            return;
        }

        application = activity.getApplication();

        // Initialises the utility library with the Application before any of its helpers are used.
        Utils.init(application);

        // Must follow the assignment above, because the path is built from the Application's
        // storage directory.
        checkTargetPath();

        initLog(enableLog);

        new HttpHolder().initHttp();

        checkUpdate(application, appid);
    }


    private static String checkTargetPath() {

        if (targetFilePath == null) {
            targetFilePath = StorageUtil.getFilePath(application, UpdateConstant.TARGET_FILE_FOLDER) + UpdateConstant.TARGET_FILE_NAME;
        }

        return targetFilePath;
    }


    private static void initLog(final Boolean enableLog) {
        final Log4jConfigure.Builder builder = Log4jConfigure.Builder.newBuilder();

        // Logcat output follows enableLog, and 5242880 equals 5 × 1024 × 1024.
        builder.useLogCat(enableLog).fileFolder(StorageUtil.getFilePath("log")).fileName(UpdateConstant.LOG_NAME).fileSize(5242880L);

        ILogger.init(builder);
    }

    /**
     * Sends the appId and the installed version code, so the server can decide whether a newer
     * build exists.
     */
    private static void checkUpdate(final Application application, final String appId) {

        RequestParams params = new RequestParams();

        params.put("deviceType", 1);

        params.put("androidVersion", ManifestUtil.getVersionCode(application));

        params.put("appId", appId);

        // A failed request and a response with a null result are both dropped without any
        // user-visible effect.
        NetClient.request(webInterface, params, new BaseResponse<UpdateNetModel>() {
            @Override
            protected void onSuccess(UpdateNetModel t) {

                if (t.getResult() != null) {
                    handlerUpdateRes(t.getResult());
                }
            }

            @Override
            protected void onFailed(@Nullable ErrorModel error, @Nullable Throwable e) {

            }
        });

    }

    /**
     * forceUpdate is checked first, so a forced update never goes through the silent download.
     * With neither flag set, nothing happens.
     */
    private static void handlerUpdateRes(final UpdateModel model) {


        if (model.getForceUpdate()) { //需更新
            showUpdate(model);
        } else if (model.getHasUpdate()) {
            downloadIntent = getDownloadIntent(model);

            listener.model = model;

            // Registers the shared listener under the download URL, so the service reports this
            // download's progress to it.
            DownloadService.setListeners(model.getPath(), listener);

            application.startService(downloadIntent);
        }
    }

    /**
     * Public so UpdateDialog builds the same intent. Both paths therefore write to the one target
     * file, with the service notification turned off.
     */
    public static Intent getDownloadIntent(UpdateModel model) {

        Intent intent = DownloadService.getDownloadIntent(application, model.getPath(), checkTargetPath());

        intent.putExtra(DownloadService.EXTRA_SHOW_NOTIFICATION, false);

        return intent;
    }

    private static void showUpdate(UpdateModel model) {
        application.startActivity(GlobalActivity.getStartIntent(application, model));
    }

    /**
     * Stops the download service on cancel, failure or success, and shows the update screen only
     * on success.
     */
    private static class MListener implements FileDownloadListener {

        UpdateModel model;

        @Override
        public boolean isAutoCacheFile() {
            return false;
        }

        @Override
        public void onFileDownLoadStart() {

        }

        @Override
        public void onFileDownLoadCancel() {
            if (downloadIntent != null) {
                application.stopService(downloadIntent);
            }
        }

        @Override
        public void onFileDownLoadFailed(Throwable throwable) {
            if (downloadIntent != null) {
                application.stopService(downloadIntent);
            }
        }

        @Override
        public void onFileDownLoadSuccess(File file) {
            if (downloadIntent != null) {
                application.stopService(downloadIntent);
            }
            // Uses the model stored before the download started, so the screen describes the build
            // that was fetched.
            showUpdate(model);
        }

        @Override
        public void onProgress(long current, long total, boolean done) {

        }
    }
}
