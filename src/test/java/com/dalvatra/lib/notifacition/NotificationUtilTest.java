/*
 * Checks NotificationUtil against Robolectric's NotificationManager shadow. It covers the
 * singleton's channels and their importance, notifications posted from a NotificationModel, the
 * PendingIntent each one carries, and removal by id. One NotificationModel is mutated and reposted
 * under ids 7, 8 and 9. The assertions therefore also show that each post keeps the model's values
 * as they were when it was sent, not as they are later.
 */
package com.dalvatra.lib.notifacition;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dalvatra.lib.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NotificationUtil keeps its manager in a singleton: one test, one JVM. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = TestEnv.init();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationUtilPostsAndClearsADispatch() {
        NotificationUtil util = NotificationUtil.getInstance();
        // Both channels are expected to exist as soon as getInstance returns, before any
        // notification is posted.
        NotificationChannel normal = notificationManager.getNotificationChannel(NotificationUtil.DEFAULT_CHANNEL);
        NotificationChannel important = notificationManager.getNotificationChannel(NotificationUtil.IMPORTANT_CHANNEL);
        assertEquals(NotificationManager.IMPORTANCE_LOW, normal.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, important.getImportance());
        // Robolectric leaves notifications enabled for the app, so this is expected to be true.
        assertTrue(util.checkNotificationsEnable(app));

        NotificationModel model = new NotificationModel();
        model.setId(7);
        model.setTitle("新消息");
        model.setContentText("你好");
        model.setAppIcon(com.dalvatra.lib.service.R.drawable.ic_launcher_round);
        model.setIntent(new Intent("open.message").putExtra("chat", "a"));
        // Id 8 below reuses the same action with a different extra; it must neither overwrite nor
        // cancel the PendingIntent already attached to id 7.
        util.sendNotifyDispatch(model);
        model.setId(8);
        model.setIntent(new Intent("open.message").putExtra("chat", "b"));
        util.sendNotifyDispatch(model);
        model.setId(9);
        // downLoadNotify with a custom RemoteViews is expected to use the default channel too.
        util.downLoadNotify(model, new RemoteViews(app.getPackageName(), com.dalvatra.lib.service.R.layout.notification_download));

        Notification notification = shadowOf(notificationManager).getNotification(7);
        assertEquals("新消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationUtil.DEFAULT_CHANNEL, notification.getChannelId());
        assertEquals(NotificationUtil.DEFAULT_CHANNEL, shadowOf(notificationManager).getNotification(9).getChannelId());
        // the second chat's notification leaves the first one's tap intent alive
        PendingIntent firstTap = notification.contentIntent;
        assertFalse(shadowOf(firstTap).isCanceled());
        assertEquals("a", shadowOf(firstTap).getSavedIntent().getStringExtra("chat"));
        assertEquals("b", shadowOf(shadowOf(notificationManager).getNotification(8).contentIntent)
                .getSavedIntent().getStringExtra("chat"));
        // clearnNotify cancels by the same id that was passed to setId.
        util.clearnNotify(7);
        assertNull(shadowOf(notificationManager).getNotification(7));
    }
}
