package com.dalvatra.lib.notifacition;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvatra.lib.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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
        NotificationChannel normal = notificationManager.getNotificationChannel(NotificationUtil.DEFAULT_CHANNEL);
        NotificationChannel important = notificationManager.getNotificationChannel(NotificationUtil.IMPORTANT_CHANNEL);
        assertEquals(NotificationManager.IMPORTANCE_LOW, normal.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, important.getImportance());
        assertTrue(util.checkNotificationsEnable(app));

        NotificationModel model = new NotificationModel();
        model.setId(7);
        model.setTitle("新消息");
        model.setContentText("你好");
        model.setAppIcon(com.dalvatra.lib.service.R.drawable.ic_launcher_round);
        model.setIntent(new Intent("open.message"));
        util.sendNotifyDispatch(model);

        Notification notification = shadowOf(notificationManager).getNotification(7);
        assertEquals("新消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("open.message", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        util.clearnNotify(7);
        assertNull(shadowOf(notificationManager).getNotification(7));
    }
}
