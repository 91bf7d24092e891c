/*
 * A dialog that cannot be dismissed: it shows the update log, downloads the APK through
 * DownloadService, then launches the system installer. The button starts a download by binding to
 * the service, or reuses an already bound service. This class is registered as the download
 * listener and switches between the button and the progress views as callbacks arrive. updateModel
 * must be called before show, because onCreate reads the model.
 */
package com.dalvatra.lib.update.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.IntentUtils;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.update.R;
import com.dalvatra.lib.update.UpdateAgent;
import com.dalvatra.lib.update.UpdateConstant;
import com.dalvatra.lib.update.model.UpdateModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class UpdateDialog extends Dialog implements ServiceConnection, FileDownloadListener {

    private TextView updateContent, downloadHint;

    private Button updateButton;

    private ProgressBar downloadProgress;

    private UpdateModel updateModel;

    /**
     * Together with downloadFile, lets a later button press install the saved APK without
     * downloading it again.
     */
    private boolean downloadSuccess;

    private File downloadFile;

    /**
     * Null until the service binds. startDownload uses it to choose between binding and calling
     * parseIntent directly.
     */
    private DownloadService service;
    /**
     * Set by startDownload. When non-null at success, the dialog unbinds and stops that service.
     */
    private Intent intent;

    public UpdateDialog(@NonNull final Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_old);

        // Widens the dialog window to the full screen width, with its height following the
        // content.
        if (getWindow() != null) {

            final WindowManager.LayoutParams attribute = getWindow().getAttributes();

            attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
            attribute.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setAttributes(attribute);
        }

        initView();

        // Back presses and outside touches cannot close the dialog, so the user must go through
        // the download or install.
        setCancelable(false);
    }

    private void initView() {

        updateContent = findViewById(R.id.update_content);

        updateButton = findViewById(R.id.update_confirm);

        downloadHint = findViewById(R.id.in_download);

        downloadProgress = findViewById(R.id.download_progress);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled to block repeated presses. It is re-enabled by the cancel or failure
                // callbacks, or one second after the installer is launched.
                updateButton.setEnabled(false);
                if (downloadSuccess && downloadFile != null) {
                    startInstall(downloadFile);
                } else {
                    startDownload();
                }
            }
        });

        // Reads the model during onCreate, so a null model here means updateModel was not called
        // before show.
        updateContent.setText(updateModel.getUpdateLog());
    }

    private void inDownload(boolean inDownload) {
        if (inDownload) {
            updateButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);
            downloadHint.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            downloadHint.setVisibility(View.GONE);
        }
    }

    void updateModel(final UpdateModel updateModel) {
        this.updateModel = updateModel;
    }

    /**
     * Clears the earlier success flag, so a retry after a failure or cancel does not install a
     * stale file.
     */
    private void startDownload() {

        downloadSuccess = false;

        intent = UpdateAgent.getDownloadIntent(updateModel);

        // Registers this dialog as the listener for the model's download URL before the service
        // starts or receives the request.
        DownloadService.setListeners(updateModel.getPath(), this);

        // On the first press the service is bound and created. Once it is connected, later presses
        // pass the intent straight to the bound instance.
        if (service == null) {
            getContext().bindService(intent, this, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } else {
            service.parseIntent(intent);
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Keeps the service instance from its binder, so parseIntent can be called on later
        // retries.
        this.service = ((DownloadService.DownloadBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        this.service = null;
    }

    @Override
    public boolean isAutoCacheFile() {
        return false;
    }

    @Override
    public void onFileDownLoadStart() {
        inDownload(true);
    }

    @Override
    public void onFileDownLoadCancel() {
        inDownload(false);
        updateButton.setText(R.string.download_cancel);
        updateButton.setEnabled(true);
    }

    @Override
    public void onFileDownLoadFailed(Throwable throwable) {
        inDownload(false);
        updateButton.setText(R.string.download_failed);
        updateButton.setEnabled(true);
    }

    @Override
    public void onFileDownLoadSuccess(File file) {
        // The file is remembered so that pressing the button again installs it directly.
        downloadSuccess = true;
        downloadFile = file;
        inDownload(false);
        updateButton.setText(R.string.download_success);
        // Unbinds and stops the service only if this dialog started a download, then hands the
        // file to the installer.
        if (intent != null) {
            getContext().unbindService(this);
            getContext().stopService(intent);

        }
        startInstall(file);
    }

    @Override
    public void onProgress(long current, long total, boolean done) {

        // The maximum is updated only when the reported total changes. For example, total 2048 and
        // current 512 draw a quarter-filled bar.
        if (downloadProgress.getMax() != total) {
            downloadProgress.setMax((int) total);
        }

        // Shows the progress views even if the start callback was not received.
        if (downloadProgress.getVisibility() != View.VISIBLE) {
            inDownload(true);
        }

        downloadProgress.setProgress((int) current);

        // When done is true, the bar is forced to full, even if the last current value fell short
        // of total.
        if (done) {
            downloadProgress.setProgress((int) total);
        }
    }


    private void startInstall(File file) {
        // Builds a content URI through FileProvider, using the authority from UpdateConstant, and
        // wraps it in an install intent.
        Intent installAppIntent = IntentUtils.getInstallAppIntent(FileProvider.getUriForFile(getContext(), UpdateConstant.AUTHORITIES, file));

        getContext().startActivity(installAppIntent);

        // re-enable the button shortly after the installer has been launched
        Observable.timer(1000, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                updateButton.setEnabled(true);
            }
        }, new Action1<Throwable>() {
            // The error action is empty, so if the timer fails the button simply stays disabled.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
