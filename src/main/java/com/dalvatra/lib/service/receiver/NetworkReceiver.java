/*
 * Reacts to connectivity broadcasts by asking DownloadService to resume downloads when the network
 * comes back. A static flag remembers whether the last broadcast saw a connection, so only a
 * change from disconnected to connected sends the resume intent. Repeated connected broadcasts
 * just log the network type.
 */
package com.dalvatra.lib.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.service.download.DownloadService;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static so the state survives across receiver instances. It is false at start, so the first
     * connected broadcast after the process starts also triggers a resume.
     */
    private static boolean previousNet = false;
    public static final String ACTION_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                ILogger.getLogger("Service").debug("网络已连接");
                if (!previousNet) {
                    previousNet = true;
                    context.startService(DownloadService.getResumeDownloadIntent(context));
                }

                int type = networkInfo.getType();
                ILogger.getLogger("Service").info("NET WORK TYPE : " + type);
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    ILogger.getLogger("Service").debug("移动网络已连接");
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    ILogger.getLogger("Service").debug("wifi已连接");
                }
            } else {
                ILogger.getLogger("Service").error("网络断开");
                // Clearing the flag arms the next reconnect to send the resume intent again.
                previousNet = false;
            }
        }
    }
}
