/*
 * Reads the running app's own package information from the package manager: its version name, its
 * version code and a channel string stored as application meta-data. Each method catches any
 * exception, logs a warning and returns a fixed fallback, so callers never see a lookup failure.
 */
package com.dalvatra.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalvatra.lib.log.ILogger;

/**
 * 从Manifest文件读取软件信息的工具类
 */

public class ManifestUtil {

    /**
     * 获取程序版本名
     */
    public static String GetVersionName(Context mContext) {
        String mString = "Unknown";
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
            // versionName is returned as stored, so a manifest that declares no version name gives
            // null rather than "Unknown".
            mString = mPackageInfo.versionName;
        } catch (Exception e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
        }
        return mString;
    }

    public static String getAppChannel(Context mContext) {
        String mString = "Unknown";
        try {
            ApplicationInfo mApplicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null and the resulting
            // NullPointerException is caught, giving "Unknown". If meta-data exists but lacks this
            // key, getString returns null instead.
            mString = mApplicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
        }
        return mString;
    }

    /**
     * 获取Manifest文件中的程序版本号
     *
     * @return 程序版本号
     */
    public static int getVersionCode(Context mContext) {
        int version = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            // Any lookup failure leaves the initial 0 in place.
            version = pi.versionCode;
        } catch (Exception e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
        }
        return version;
    }

}
