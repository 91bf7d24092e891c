/*
 * Implements every FileDownloadListener callback as a no-op, so subclasses override only the
 * events they need; isAutoCacheFile returns false, so downloads skip the disk cache unless a
 * subclass overrides it.
 */
package com.dalvatra.lib.net.callback;

import java.io.File;

public class FileDownloadAdapter implements FileDownloadListener {
    @Override
    public boolean isAutoCacheFile() {
        return false;
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
    }

    @Override
    public void onFileDownLoadStart() {
    }

    @Override
    public void onFileDownLoadFailed(Throwable throwable) {
    }

    @Override
    public void onFileDownLoadCancel() {
    }

    @Override
    public void onFileDownLoadSuccess(File file) {
    }
}
