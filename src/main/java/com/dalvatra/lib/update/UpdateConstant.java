/*
 * Constants for the update module: the download file location, the log file name, the logger
 * module tag and the FileProvider authority.
 */
package com.dalvatra.lib.update;

public final class UpdateConstant {
    /**
     * target file name
     */
    public static final String TARGET_FILE_NAME = "update_temp_download.apk";

    public static final String TARGET_FILE_FOLDER = "download";

    public static final String LOG_NAME = "updatelog";

    public static final String MODULE = "UPDATE_SDK";

    /**
     * Passed to FileProvider.getUriForFile in UpdateDialog.
     */
    public static final String AUTHORITIES = "com.dalvatra.lib.update.download";
}
