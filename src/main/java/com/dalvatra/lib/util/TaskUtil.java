/*
 * Tells whether the calling code runs in the app's main process. It reads the current process name
 * from /proc/<pid>/cmdline and compares it with the package name. The class holds only static
 * methods, and its constructor throws.
 */
package com.dalvatra.lib.util;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 有关任务的相关工具类
 */

public final class TaskUtil {

    private TaskUtil() {
        throw new UnsupportedOperationException("can not be instantiated");
    }

    /**
     * 判断当前所在进程是否为程序的主进程
     */
    public static boolean isMainProcess() {
        Context context = Utils.getApp().getApplicationContext();
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String processName = getProcessName(Process.myPid());
        return processName != null && processName.equals(packageName);
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments and readLine stops only at a line break, so
            // trailing NUL bytes can remain. trim strips every character up to a space, including
            // NUL.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("get process name error", throwable);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                ILogger.getLogger(ILogger.UTIL_MODULE).warn("close process name file reader error", exception);
            }
        }
        return null;
    }
}
