/*
 * Immutable set of icons and texts for download notifications, fixed at construction and only read
 * afterwards. It is Serializable, so it can be placed in an Intent extra.
 */
package com.dalvatra.lib.service.download;

import com.dalvatra.lib.service.R;

import java.io.Serializable;

/**
 * 下载通知使用的图标与文字
 */
public class DownloadResource implements Serializable {

    private int smallIcon;
    private int downloadIcon;
    private String downloadStart;
    private String downloadFailed;
    private String downloadResume;
    private String downloadSuccess;

    /**
     * The four strings follow the notification's stages in this order: start, failure, resume,
     * success.
     */
    public DownloadResource(int smallIcon, int downloadIcon, String downloadStart, String downloadFailed,
                            String downloadResume, String downloadSuccess) {
        this.smallIcon = smallIcon;
        this.downloadIcon = downloadIcon;
        this.downloadStart = downloadStart;
        this.downloadFailed = downloadFailed;
        this.downloadResume = downloadResume;
        this.downloadSuccess = downloadSuccess;
    }

    /**
     * Both icon slots reuse the same launcher drawable, and the four texts are fixed Chinese
     * strings rather than string resources, so they do not follow the device locale.
     */
    public static DownloadResource getDefault() {
        return new DownloadResource(R.drawable.ic_launcher_round, R.drawable.ic_launcher_round,
                "正在下载", "下载失败", "继续下载", "下载完成");
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getDownloadIcon() {
        return downloadIcon;
    }

    public String getDownloadStart() {
        return downloadStart;
    }

    public String getDownloadFailed() {
        return downloadFailed;
    }

    public String getDownloadResume() {
        return downloadResume;
    }

    public String getDownloadSuccess() {
        return downloadSuccess;
    }
}
