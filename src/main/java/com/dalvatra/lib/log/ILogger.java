/*
 * Hands out log4j loggers by name or by a built-in integer module code, but only after log4j has
 * been configured once. Callers must run one of the init overloads first, typically in the
 * application's onCreate. Both overloads pass their argument to Log4jConfigure and then set the
 * shared isConfigured flag, which getLogger checks on every call.
 */
package com.dalvatra.lib.log;

import android.content.Context;

import org.apache.log4j.Logger;

public class ILogger {

    public  final static int UTIL_MODULE = 3;//工具
    public  final static int IM_MODULE = 1;
    public  final static int HTTP_MODULE = 2;
    public  final static int FRAME_WORK_MODULE = 4;//第三方库封装
    public  final static int FETCH_PIC = 5;//第三方库封装
    private final static String FETCH_PIC_MODULE = "FETCH_IMG";//第三方库封装
    private final static String FRAME_WORK = "FRAME_WORK";//第三方库封装
    private  final static String IM = "IM";
    private  final static String HTTP = "HTTP";
    private  final static String UTIL = "UTIL";

    /**
     * Set by whichever init overload completes first; every later init call does nothing, so a
     * second Context or Builder is ignored.
     */
    private static boolean isConfigured;



    /** get Logger for a build-in module type */
    public static Logger getLogger(int module) {
        // Each code maps to a fixed logger name, e.g. HTTP_MODULE (2) gives the logger named
        // "HTTP" and FETCH_PIC (5) gives "FETCH_IMG"; any other value, such as 0 or 6, throws.
        switch (module) {
            case UTIL_MODULE:
                return getLogger(UTIL);
            case IM_MODULE:
                return getLogger(IM);
            case HTTP_MODULE:
                return getLogger(HTTP);
            case FRAME_WORK_MODULE:
                return getLogger(FRAME_WORK);
            case FETCH_PIC:
                return getLogger(FETCH_PIC_MODULE);
            default:
                throw new IllegalArgumentException("unsupported module type: " + module + ",please use build-in module type!");
        }
    }

    /** get Logger by name */
    public static Logger getLogger(String name) {
        if(!isConfigured) throw new IllegalStateException("must call init(context) before!,recommend in application's onCreate function");
        return Logger.getLogger(name);
    }

    /** config logging , call in application's onCreate */
    public static void init(Context context) {
        if(!isConfigured){
            Log4jConfigure.configure(context);
            // The flag is set only after configure returns, so if configure throws, the flag stays
            // false and init can be called again.
            isConfigured = true;
        }
    }

    /**
     * 配置日志
     * @param builder Log4jConfigure.Builder 实例
     */
    public static void init(Log4jConfigure.Builder builder){
        if(!isConfigured){
            Log4jConfigure.configure(builder);
            isConfigured = true;
        }

    }

    /**
     * 是否已经初始化
     * @return 是：true
     */
    public static boolean isConfigured() {
        return isConfigured;
    }
}
