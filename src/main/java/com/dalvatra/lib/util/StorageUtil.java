/*
 * Builds absolute directory paths under the app's cache and files areas and creates files and
 * folders beneath them. It uses the external app-specific directory when SDCardUtils reports
 * external storage available, and the internal one otherwise. Overloads without a Context use
 * Utils.getApp(). Every returned directory path ends with File.separator, so callers can append a
 * file name directly. The external getters fall back to the internal paths when Android returns no
 * external directory. createDirectory and the two-argument createFile resolve their folder through
 * getFilePath, so that folder is relative to the files area.
 */
package com.dalvatra.lib.util;

import android.content.Context;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;

import java.io.File;
import java.io.IOException;

/**
 * 存储路径的管理，及文件的创建
 */

public final class StorageUtil {

    /**
     * 获取缓存的路径，需要sd卡存在，否则返回应用的缓存路径
     */
    public static String getCachePath() {
        // The storage state is checked on every call, so the chosen path can change if storage is
        // mounted or removed between calls.
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            return getCachePathExternal();
        } else {
            return getCachePathInternal();
        }
    }

    /**
     * 获取 $application的files目录加上$extendFolder的路径，$extendFolder为null时候返回files目录的路径
     * <ul>
     * <li>sd卡可用时使用外部files目录：/sdcard/Android/data/$packageName/files</li>
     * <li>否则使用内部files目录</li>
     * </ul>
     *
     * @param extendFolder $extendFolder为null时候返回files目录的路径
     */
    public static String getFilePath(String extendFolder) {
        return getFilePath(Utils.getApp(),extendFolder);
    }

    /**
     * 获取 $application的files目录加上$extendFolder的路径，$extendFolder为null时候返回files目录的路径
     * <ul>
     * <li>sd卡可用时使用外部files目录：/sdcard/Android/data/$packageName/files</li>
     * <li>否则使用内部files目录</li>
     * </ul>
     *
     * @param extendFolder $extendFolder为null时候返回files目录的路径
     */
    public static String getFilePath(Context context,String extendFolder) {
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            return getFilePathExternal(context,extendFolder);
        } else {
            return getFilePathInternal(context,extendFolder);
        }
    }

    /**
     * 获取内部缓存的路径
     *
     * @return $application 内cache的路径
     */
    public static String getCachePathInternal() {
        return getCachePathInternal(Utils.getApp());
    }

    /**
     * 获取内部缓存的路径
     *
     * @param context 上下文
     * @return $application 内cache的路径
     */
    public static String getCachePathInternal(Context context) {
        // Example: a cache directory of /data/user/0/pkg/cache yields "/data/user/0/pkg/cache/".
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 内部的files目录路径
     * <ul>
     * <li>内部的files目录路径：/data/data/$packageName/files</li>
     * <li>无需sdcard权限</li>
     * </ul>
     *
     * @param extendFolder 拓展文件夹路径
     * @return 拓展文件夹路径
     */
    public static String getFilePathInternal(String extendFolder) {
        return getFilePathInternal(Utils.getApp(),extendFolder);
    }

    /**
     * 内部的files目录路径
     * <ul>
     * <li>内部的files目录路径：/data/data/$packageName/files</li>
     * <li>无需sdcard权限</li>
     * </ul>
     *
     * @param context 上下文
     * @param extendFolder 拓展文件夹路径
     * @return 拓展文件夹路径
     */
    public static String getFilePathInternal(Context context,String extendFolder) {
        // extendFolder is appended as given: "logs" yields <files>/logs/ and "a/b" yields
        // <files>/a/b/. The directory is not created here.
        if (extendFolder != null) {
            return context.getFilesDir().getAbsolutePath() + File.separator + extendFolder + File.separator;
        } else {
            return context.getFilesDir().getAbsolutePath() + File.separator;
        }
    }

    /**
     * <ul>
     * <li>外部的cache目录路径：/sdcard/Android/data/$packageName/cache</li>
     * <li>获取失败时返回内部cache目录路径</li>
     * </ul>
     *
     * @return 外部cache目录路径
     */
    public static String getCachePathExternal() {
        // getExternalCacheDir returns null when external storage is not available, which is the
        // case the else branch handles.
        File cache = Utils.getApp().getExternalCacheDir();
        if (cache != null) {
            return cache.getAbsolutePath() + File.separator;
        } else {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("get cache path external error,get internal instead");
            return getCachePathInternal();
        }
    }

    /**
     * 获取外部的files路径加上$fileFolder
     * <ul>
     * <li>外部的file目录加上$fileFolder路径：/sdcard/Android/data/$packageName/files</li>
     * <li>获取失败时返回内部files目录加上$fileFolder路径</li>
     * </ul>
     *
     * @param fileFolder 文件的路径
     * @return 外部的file目录加上$fileFolder路径
     */
    public static String getFilePathExternal(String fileFolder) {
        return getFilePathExternal(Utils.getApp(),fileFolder);
    }

    /**
     * 获取外部的files路径加上$fileFolder
     * <ul>
     * <li>外部的file目录加上$fileFolder路径：/sdcard/Android/data/$packageName/files</li>
     * <li>获取失败时返回内部files目录加上$fileFolder路径</li>
     * </ul>
     *
     * @param context 上下文
     * @param fileFolder 文件的路径
     * @return 外部的file目录加上$fileFolder路径
     */
    public static String getFilePathExternal(Context context,String fileFolder) {
        // Passing null asks for the root of the external files area, so fileFolder is appended by
        // hand below.
        File cache = context.getExternalFilesDir(null);
        if (cache != null) {
            if (fileFolder != null) {
                return cache.getAbsolutePath() + File.separator + fileFolder + File.separator;
            } else {
                return cache.getAbsolutePath() + File.separator;
            }
        } else {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("get file path external error,get internal instead");
            // This fallback uses the Context-free overload, so it resolves against Utils.getApp()
            // rather than the context passed in.
            return getFilePathInternal(fileFolder);
        }
    }

    /**
     * 创建文件
     *
     * @param filePathName 文件路径
     * @return 文件
     */
    public static File createFile(String filePathName) {
        // filePathName is used exactly as given and is not resolved through getFilePath, unlike
        // the two-argument overload.
        File file = new File(filePathName);
        if (!file.exists()) {
            try {
                // getParentFile() is null for a bare name with no directory part; the
                // NullPointerException lands in the general catch and the method returns null. The
                // result of mkdirs is ignored, so a failure to create parents shows up only when
                // createNewFile throws.
                file.getParentFile().mkdirs();
                // createNewFile returns false if the file appeared between the exists check and
                // this call. The File is still returned in that case.
                boolean success = file.createNewFile();
                if (success) {
                    ILogger.getLogger(ILogger.UTIL_MODULE).debug("create file success");
                } else {
                    ILogger.getLogger(ILogger.UTIL_MODULE).debug("file already exits");
                }
            } catch (IOException e) {
                ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
                // On failure the caller receives null rather than the File.
                file = null;
            } catch (Exception e) {
                ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
                file = null;
            }
        } else {
            ILogger.getLogger(ILogger.UTIL_MODULE).info("file already exists");
        }
        return file;
    }

    /**
     * 创建文件
     *
     * @param folder   文件夹的路径
     * @param fileName 文件名–带后缀
     */
    public static File createFile(String folder, String fileName) {
        // createDirectory resolves folder through getFilePath and creates it. The next line
        // resolves the same path again, so both steps use the same storage area unless the storage
        // state changes between them.
        createDirectory(folder);
        // Example: folder "img" and name "a.png" with external storage available give <external
        // files>/img/a.png.
        File file = new File(getFilePath(folder), fileName);
        if (!file.exists()) {
            try {
                boolean success = file.createNewFile();
                if (success) {
                    ILogger.getLogger(ILogger.UTIL_MODULE).debug("create file success");
                } else {
                    // A false result is only logged, and the File is still returned, not null.
                    ILogger.getLogger(ILogger.UTIL_MODULE).error("create file failed");
                }
            } catch (IOException e) {
                ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
                file = null;
            } catch (Exception e) {
                ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
                file = null;
            }
        } else {
            ILogger.getLogger(ILogger.UTIL_MODULE).info("file already exists");
        }
        return file;
    }

    /**
     * 创建文件夹
     * @param path 文件夹路径
     * @return 目录对应的文件
     */
    public static File createDirectory(String path) {
        // path is taken as a folder under the files area, and null gives the files root itself.
        // The File is returned whether or not mkdirs succeeded.
        File file = new File(StorageUtil.getFilePath(path));
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (success) {
                ILogger.getLogger(ILogger.UTIL_MODULE).debug("create directory success");
            } else {
                ILogger.getLogger(ILogger.UTIL_MODULE).error("create directory failed");
            }
        } else {
            ILogger.getLogger(ILogger.UTIL_MODULE).info("directory already exists");
        }
        return file;
    }
}
