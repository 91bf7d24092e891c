package com.dalvatra.lib.util;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.util.callbacks.HandlerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Before
    public void setUp() {
        TestEnv.init();
    }

    @Test
    public void baseHandlerDelaySendReplacesTheQueuedMessage() {
        final List<Integer> handled = new ArrayList<>();
        BaseHandler handler = new BaseHandler(Looper.getMainLooper(), new HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.what);
            }
        });
        handler.delaySend(1, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        handler.delaySend(1, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(handled.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, handled.size());
    }

    @Test
    public void limitListViewItemCapsTheHeight() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        listView.setDividerHeight(2);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("item " + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(activity);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return view;
            }
        };
        activity.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        new LimitListViewItem(listView, adapter, 3).setAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3 * 50 + 2 * 2, listView.getLayoutParams().height);
    }

    @Test
    public void activityUtilFindsAStartedActivity() {
        assertFalse(ActivityUtil.hasActivity(Activity.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityUtil.hasActivity(Activity.class));
        assertSame(activity, ActivityUtil.getActivity(Activity.class));
    }

    @Test
    public void deviceUtilKeepsTheScreenOnAndLetsItGo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        DeviceUtil.keepScreenOn(activity);
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
        DeviceUtil.cancelScreenOn(activity);
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void diskCacheUtilStoresFilesStringsAndBytes() throws Exception {
        DiskCacheUtil cache = DiskCacheUtil.getInstance();
        File source = File.createTempFile("source", ".txt");
        FileOutputStream out = new FileOutputStream(source);
        out.write("file body".getBytes("UTF-8"));
        out.close();

        cache.putFile("http://host/file", source);
        File cached = cache.getFile("http://host/file");
        assertEquals("file body", new String(IOUtils.readByte(new java.io.FileInputStream(cached)), "UTF-8"));
        assertTrue(cache.deleteFile("http://host/file"));
        assertNull(cache.getFile("http://host/file"));

        cache.putString("text", "中文 text");
        assertEquals("中文 text", cache.getString("text"));
        cache.putBytes("bytes", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, cache.getBytes("bytes"));
        assertNull(cache.getBytes("absent"));
    }
}
