/*
 * Download record that can write itself, serialized by EntityUtil, into the download preferences
 * under saveKey.
 */
package com.dalvatra.lib.service.download;

import com.blankj.utilcode.util.SPUtils;
import com.dalvatra.lib.net.model.FileDownloadModel;
import com.dalvatra.lib.util.EntityUtil;

/**
 * 下载记录，保存在 {@link DownloadService#PREF_DOWNLOAD_SP} 中，key 为下载地址的 MD5
 */
public class DownloadModel extends FileDownloadModel {

    private String saveKey;

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    /**
     * saveKey has no default, so setSaveKey must be called before saveModel; each call rewrites
     * the whole record.
     */
    public void saveModel() {
        SPUtils.getInstance(DownloadService.PREF_DOWNLOAD_SP).put(saveKey, EntityUtil.getEntityString(this));
    }
}
