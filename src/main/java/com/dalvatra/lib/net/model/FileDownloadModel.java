/*
 * Serializable progress record for one download: the bytes already written, the full content size
 * and the file's location. DownloadTest resumes a download by setting completedSize, which becomes
 * the start of the Range header; for example, 4 gives "bytes=4-".
 */
package com.dalvatra.lib.net.model;

import java.io.Serializable;

/**
 * 文件下载记录
 */
public class FileDownloadModel implements Serializable {

    private long completedSize;
    private long contentSize;
    private String filePath;

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
