/*
 * Covers the smaller service pieces under Robolectric: NetworkReceiver's reaction to connectivity
 * changes, ForegroundService's worker thread, MusicNotification's RemoteViews and PendingIntents,
 * and PlayMusicService forwarding control actions as broadcasts. Network state is faked with
 * ShadowNetworkInfo through setNetwork. Started services, broadcasts and notifications are read
 * back from Robolectric shadows.
 */
package com.dalvatra.lib.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.service.music.MusicNotification;
import com.dalvatra.lib.service.music.MusicNotificationRes;
import com.dalvatra.lib.service.music.MusicResource;
import com.dalvatra.lib.service.music.PlayMusicService;
import com.dalvatra.lib.service.receiver.NetworkReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = TestEnv.init();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void setNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only CONNECTED and DISCONNECTED are passed in; any other state would be paired with
        // DISCONNECTED detail.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void networkReceiverResumesOnceWhenTheNetworkReturns() {
        NetworkReceiver receiver = new NetworkReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        setNetwork(NetworkInfo.State.CONNECTED);
        // Drops earlier started-service records so the getNextStartedService checks see only what
        // the receiver started.
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, change);
        // A second CONNECTED change with no disconnect in between must not start the service
        // again, as the null check below shows.
        receiver.onReceive(app, change);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_RESUME_ALL, started.getAction());
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // After a disconnect, a new CONNECTED change starts ACTION_RESUME_ALL again. The receiver
        // therefore follows state transitions rather than firing only once.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        receiver.onReceive(app, change);
        setNetwork(NetworkInfo.State.CONNECTED);
        receiver.onReceive(app, change);
        assertEquals(DownloadService.ACTION_RESUME_ALL, shadowOf(app).getNextStartedService().getAction());
    }

    /**
     * Subclass exposing the inherited workerHandler so the test can post work to it.
     */
    public static class WorkerService extends ForegroundService {
        void post(Runnable runnable) {
            ((Handler) workerHandler).post(runnable);
        }
    }

    @Test
    public void foregroundServiceRunsPostedWorkOffTheMainThread() throws Exception {
        ServiceController<WorkerService> controller = Robolectric.buildService(WorkerService.class).create();
        final Thread[] ran = new Thread[1];
        controller.get().post(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
            }
        });
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ran[0] != null;
            }
        });
        // Work posted to the handler runs on a thread other than the main looper's, named
        // "ForeGroundThread".
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
        assertEquals("ForeGroundThread", ran[0].getName());
        controller.destroy();
    }

    @Test
    public void musicNotificationShowsTheTrackAndItsControls() throws Exception {
        MusicNotification music = new MusicNotification(MusicNotificationRes.Companion.getDefault());
        // The thumbnail path points at a file that does not exist, so showNotification is expected
        // to still post the notification without an image.
        String thumb = new File(app.getCacheDir(), "missing.png").getAbsolutePath();
        music.showNotification(new MusicResource("夜曲", thumb, "周"), true);

        Notification notification = shadowOf(notificationManager).getNotification(MusicNotification.NOTIFICATION_ID);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("夜曲", ((TextView) view.findViewById(R.id.music_title)).getText().toString());
        assertEquals("周", ((TextView) view.findViewById(R.id.music_singer)).getText().toString());
        assertEquals("action_item_click", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        for (String action : new String[]{"action_play_or_pause", "action_previous", "action_next"}) {
            // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. A
            // non-null result proves showNotification registered a service intent with this
            // request code for each control action.
            PendingIntent button = PendingIntent.getService(app, 4097, PlayMusicService.Companion.getServiceControlIntent(action),
                    PendingIntent.FLAG_NO_CREATE);
            assertNotNull(action, button);
            assertEquals(new ComponentName(app, PlayMusicService.class), shadowOf(button).getSavedIntent().getComponent());
        }

        music.hideNotification();
        assertNull(shadowOf(notificationManager).getNotification(MusicNotification.NOTIFICATION_ID));
    }

    @Test
    public void playMusicServiceBroadcastsTheControlAction() {
        PlayMusicService service = Robolectric.buildService(PlayMusicService.class).create().get();
        service.onStartCommand(PlayMusicService.Companion.getServiceControlIntent("action_next"), 0, 1);
        // The control action arrives as the first broadcast, limited to this app's package.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_next", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        // onBind returns null, so the service is only started, never bound.
        assertNull(service.onBind(new Intent()));
    }
}
