/*
 * Callbacks for one file download: a start, progress inherited from ProgressListener, then
 * failure, cancel or success with the saved file.
 */
package com.dalvatra.lib.net.callback;

import java.io.File;

public interface FileDownloadListener extends ProgressListener {

    /**
     * 下载成功后是否把文件放入磁盘缓存
     */
    boolean isAutoCacheFile();

    void onFileDownLoadStart();

    void onFileDownLoadFailed(Throwable throwable);

    void onFileDownLoadCancel();

    void onFileDownLoadSuccess(File file);
}
