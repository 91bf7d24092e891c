/*
 * Sets up log4j's root logger through LogConfigurator so that logs go to a file capped by size,
 * and to logcat if chosen. The Builder collects the folder, file name, size limit and logcat
 * choice. configure(Builder) creates the folder, picks the log file and then applies every setting
 * in a single configure() call. configure(Context) is a shortcut that fills the builder with the
 * app's files/log folder and the defaults.
 */
package com.dalvatra.lib.log;

import android.content.Context;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * 配置 log4j 的根 logger：按大小滚动的日志文件，可选输出到 logcat
 */
public class Log4jConfigure {

    private static final String DEFAULT_FOLDER = "log";
    private static final String DEFAULT_FILE_NAME = "log4j.log";

    /**
     * 使用默认配置：应用 files 目录下的 log 文件夹，默认文件名，输出到 logcat
     */
    public static void configure(Context context) {
        configure(Builder.newBuilder()
                .fileFolder(new File(context.getFilesDir(), DEFAULT_FOLDER).getAbsolutePath())
                .fileName(DEFAULT_FILE_NAME)
                .useLogCat(true));
    }

    public static void configure(Builder builder) {
        // fileFolder has no default, so it must be set before configure; new File with a null path
        // throws NullPointerException.
        File folder = new File(builder.fileFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Reuses the one log file in the folder that ends with the name, else a new timestamped one.
        File logFile = new LogFileFinder(builder.fileName, folder.getAbsolutePath()).findOrCreateFile(builder.fileName);

        LogConfigurator configurator = new LogConfigurator();
        configurator.setFileName(logFile.getAbsolutePath());
        configurator.setMaxFileSize(builder.fileSize);
        configurator.setUseLogCatAppender(builder.useLogCat);
        // The settings above take effect only here, once every setter has run.
        configurator.configure();
    }

    public static class Builder {

        private boolean useLogCat = true;
        private String fileFolder;
        private String fileName = DEFAULT_FILE_NAME;
        /**
         * The size limit is in bytes: 5 * 1024 * 1024 is 5,242,880.
         */
        private long fileSize = 5 * 1024 * 1024;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder useLogCat(boolean useLogCat) {
            this.useLogCat = useLogCat;
            return this;
        }

        public Builder fileFolder(String fileFolder) {
            this.fileFolder = fileFolder;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }
    }
}
