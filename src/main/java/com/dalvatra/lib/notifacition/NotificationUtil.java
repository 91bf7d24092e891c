/*
 * Posts and manages Android notifications through one lazily created instance that shares a cached
 * NotificationManager bound to the application context. On Android O and later, the first
 * getInstance call registers two channels, and downLoadNotify and sendNotifyDispatch attach their
 * notifications to the default one. downLoadNotify posts a progress notification at 0 of 100 and
 * returns its builder; the caller changes progress on that builder, reposts it with
 * updateProgress, and finishes with endProgress, all under the model's id. Other methods post
 * one-off notifications, check whether notifications are enabled, and open the system settings for
 * them.
 */
package com.dalvatra.lib.notifacition;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;

public class NotificationUtil {

    public static final String DEFAULT_CHANNEL = "default";
    public static final String IMPORTANT_CHANNEL = "important";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NotificationUtil instance;

    /**
     * Filled on first use by getNotificationManager, then reused for every post and cancel.
     */
    private NotificationManager notificationManager;

    private NotificationUtil() {

        // Channels exist only from Android O; below that the constructor does nothing. Creating a
        // channel again with an existing id does not reset an importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The default channel is low importance and private on the lock screen; the important
            // channel is high importance and public, with lights, vibration and a blue light.
            NotificationChannel notificationChannelDefault = new NotificationChannel(DEFAULT_CHANNEL, "普通通知", NotificationManager.IMPORTANCE_LOW);
            notificationChannelDefault.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationChannel notificationChannelImportant = new NotificationChannel(IMPORTANT_CHANNEL, "重要通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannelImportant.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannelImportant.enableLights(true);
            notificationChannelImportant.enableVibration(true);
            notificationChannelImportant.setLightColor(Color.BLUE);
            getNotificationManager().createNotificationChannel(notificationChannelDefault);
            getNotificationManager().createNotificationChannel(notificationChannelImportant);
        }
    }

    public static NotificationUtil getInstance() {

        if (instance == null) {
            instance = new NotificationUtil();
        }
        return instance;
    }


    /**
     * The model's id is the key that updateProgress, endProgress and clearnNotify must reuse. To
     * show 40 percent, call setProgress(100, 40, false) on the returned builder, then
     * updateProgress.
     */
    public Notification.Builder downLoadNotify(NotificationModel notificationModel, RemoteViews downLoadRemoteViews) {

        Notification.Builder builderProgress = new Notification.Builder(Utils.getApp());
        builderProgress.setContentTitle(notificationModel.getTitle());
        builderProgress.setSmallIcon(notificationModel.getAppIcon());
        builderProgress.setTicker(notificationModel.getTicker());
        builderProgress.setOngoing(notificationModel.getOngoing());
        builderProgress.setProgress(100, 0, false);
        builderProgress.setContent(downLoadRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderProgress.setChannelId(DEFAULT_CHANNEL);
        }
        Notification notification = builderProgress.build();
        getNotificationManager().notify(notificationModel.getId(), notification);
        return builderProgress;
    }

    /**
     * Posting again under the same id replaces the shown notification instead of adding a new one.
     */
    public void updateProgress(int id, Notification.Builder builderProgress) {

        getNotificationManager().notify(id, builderProgress.build());
        ILogger.getLogger("Notification").warn("进度条更新");
    }

    /**
     * Keeps the progress already on the builder, swaps in the finished layout, adds the tap
     * action, and reposts under the same id.
     */
    public void endProgress(int id, PendingIntent pendingIntent, RemoteViews finishRemoteView, Notification.Builder builderProgress) {

        Notification notification = builderProgress.setContent(finishRemoteView)
                .setContentIntent(pendingIntent).build();
        getNotificationManager().notify(id, notification);
        ILogger.getLogger("Notification").warn("进度条结束");
    }

    public void clearnNotify(int id) {

        getNotificationManager().cancel(id);
    }

    public void sendNotifyDispatch(NotificationModel notificationModel) {

        Notification notification;
        // The large icon is decoded from the same resource id as the small icon.
        final Notification.Builder builder = new Notification.Builder(Utils.getApp())
                .setLargeIcon(BitmapFactory.decodeResource(Utils.getApp().getResources(), notificationModel.getAppIcon()))
                .setSmallIcon(notificationModel.getAppIcon())
                .setTicker(notificationModel.getTicker())
                .setContentTitle(notificationModel.getTitle())
                .setContentText(notificationModel.getContentText())
                .setWhen(notificationModel.getWhen())
                .setPriority(notificationModel.getPriority())
                .setAutoCancel(notificationModel.getAutoCancel())
                .setOngoing(notificationModel.getOngoing())
                .setDefaults(notificationModel.getDefaults());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DEFAULT_CHANNEL);
        }

        if (notificationModel.getIntent() != null) {
            // The notification id is the request code, so FLAG_CANCEL_CURRENT replaces only the
            // intent of a notification posted again under the same id.
            notification = builder.setContentIntent(PendingIntent.getActivity(Utils.getApp(), notificationModel.getId(), notificationModel.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT)).build();
        } else {
            notification = builder.build();
        }

        ILogger.getLogger("Notification").warn("发起通知");
        getNotificationManager().notify(notificationModel.getId(), notification);

    }

    /**
     * Uses the default channel id, which has no effect before Android O.
     */
    public NotificationCompat.Builder createBuilder(Context context) {

        return createBuilder(context, NotificationUtil.DEFAULT_CHANNEL);
    }

    public NotificationCompat.Builder createBuilder(Context context, String channelID) {

        return new NotificationCompat.Builder(context, channelID);
    }

    public void notify(int id, Notification notify) {

        getNotificationManager().notify(id, notify);
    }


    /**
     * On O and later, this needs the app-level switch on and both channels above importance 0, the
     * value of IMPORTANCE_NONE, so turning off either channel makes it return false. Both channels
     * are looked up by id, which relies on the constructor having created them.
     */
    public boolean checkNotificationsEnable(Context context) {

        boolean areNotificationsEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            int importance1 = getNotificationManager().getNotificationChannel(DEFAULT_CHANNEL).getImportance();
            int importance2 = getNotificationManager().getNotificationChannel(IMPORTANT_CHANNEL).getImportance();
            areNotificationsEnabled = (areNotificationsEnabled && importance1 > 0 && importance2 > 0);
        } else {

            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return areNotificationsEnabled;
    }


    public void intentToOpenNotification(Context context) {

        Intent intent;
        // From O, this opens the app's own notification settings through the package extra; older
        // versions open the app details screen through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    private NotificationManager getNotificationManager(Context context) {

        // The first context given is the one used; later calls reuse the cached manager whatever
        // context they pass.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private NotificationManager getNotificationManager() {

        return getNotificationManager(Utils.getApp());
    }
}
