package com.dalvatra.lib.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.provider.Settings;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.util.enums.SimpleDataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestEnv.init();
    }

    @Test
    public void manifestUtilReadsThePackageInfo() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 7;
        info.versionName = "1.2";
        assertEquals(7, ManifestUtil.getVersionCode(app));
        assertEquals("1.2", ManifestUtil.GetVersionName(app));
        // no meta-data in the manifest
        assertEquals("Unknown", ManifestUtil.getAppChannel(app));
    }

    @Test
    public void configUtilReadsAssetsProperties() {
        assertEquals("hello", ConfigUtil.getInstance("test.properties").getProp("greeting"));
        assertNull(ConfigUtil.getInstance("test.properties").getProp("missing"));
        assertNull(ConfigUtil.getInstance("absent.properties").getProp("greeting"));
    }

    @Test
    public void storageUtilBuildsPathsAndCreatesFiles() {
        assertTrue(StorageUtil.getFilePath("img").endsWith("files" + File.separator + "img" + File.separator));
        assertEquals(app.getCacheDir().getAbsolutePath() + File.separator, StorageUtil.getCachePathInternal());
        assertTrue(StorageUtil.createDirectory("docs").isDirectory());
        File file = StorageUtil.createFile("img", "a.txt");
        assertTrue(file.isFile());
        assertEquals(new File(StorageUtil.getFilePath("img"), "a.txt"), file);
    }

    @Test
    public void timeUtilWritesFriendlyWaitTimes() {
        assertEquals("请5秒后再试", TimeUtil.getFriendlyWaitTime(5999));
        assertEquals("请2分钟后再试", TimeUtil.getFriendlyWaitTime(120000));
        assertEquals("请2分5秒后再试", TimeUtil.getFriendlyWaitTime(125000));
        assertEquals("请2小时后再试", TimeUtil.getFriendlyWaitTime(2 * 3600000));
        assertEquals("请1小时2分钟后再试", TimeUtil.getFriendlyWaitTime(3725000));
        assertEquals("请1天后再试", TimeUtil.getFriendlyWaitTime(36 * 3600000L));
        assertEquals("请稍后再试", TimeUtil.getFriendlyWaitTime(-1));
    }

    @Test
    public void taskUtilTellsTheProcess() {
        // the test JVM is not the app's main process, and no process has a negative pid
        assertFalse(TaskUtil.isMainProcess());
        assertNull(TaskUtil.getProcessName(-1));
    }

    @Test
    public void entityUtilRoundTrips() {
        ArrayList<String> entity = new ArrayList<>(Arrays.asList("a", "b"));
        SharedPreferences preferences = app.getSharedPreferences("entity", 0);
        EntityUtil.saveEntity(entity, preferences, "key");
        assertEquals(entity, EntityUtil.readEntity(preferences, "key"));
        EntityUtil.removeEntity(preferences, "key");
        assertNull(EntityUtil.readEntity(preferences, "key"));

        assertEquals(entity, EntityUtil.readEntity(EntityUtil.getEntityString(entity)));
        assertNull(EntityUtil.readEntity(""));
    }

    @Test
    public void colorUtilMixesColors() {
        // white is the first color asked for, and its int is -1
        assertEquals(Color.argb(128, 255, 255, 255), ColorUtil.muteAlpha(128, Color.WHITE));
        assertEquals(Color.argb(128, 255, 0, 0), ColorUtil.muteAlpha(128, Color.RED));
        assertEquals(Color.argb(64, 0, 0, 255), ColorUtil.muteAlpha(64, Color.BLUE));
        assertEquals(0x7F00FF00, ColorUtil.getColorWithAlpha(0.5f, Color.GREEN));
        assertEquals(0xFF000000, ColorUtil.getColorWithAlpha(2f, Color.BLACK));
        assertEquals(Color.rgb(23, 2, 2), ColorUtil.getColorFromString("23,2,2"));
        assertEquals(0, ColorUtil.getColorFromString("23,2"));
    }

    @Test
    public void dataFormatUtilFormatsNumbers() {
        DataFormatUtil format = DataFormatUtil.getInstance();
        assertEquals("1,234,567.00", format.getFormatCash(1234567));
        assertEquals("0.50", format.getFormatData(0.5));
        assertEquals("12.3", format.getFormatDataShow(12.34));
        assertEquals("0", format.getFormatPercent(Double.NaN));
        assertEquals("3", format.getFormatInteger(2.6));
    }

    static class Model {
        String name;
        int age;
    }

    @Test
    public void parserUtilParsesJson() {
        Model model = ParserUtil.parse("{\"name\":\"a\",\"age\":3}", Model.class);
        assertEquals("a", model.name);
        assertEquals(3, model.age);
        assertNull(ParserUtil.parse("not json", Model.class));
        assertNull(ParserUtil.parse("", Model.class));

        String json = "{\"count\":5,\"flag\":true,\"none\":null}";
        assertEquals(5L, ParserUtil.simpleParse(json, "count", Long.class));
        assertEquals(true, ParserUtil.simpleParse(json, "flag", boolean.class));
        assertEquals(0, ParserUtil.simpleParse(json, "missing", int.class));
        assertEquals(0, ParserUtil.simpleParse(json, "none", int.class));
        assertEquals("", ParserUtil.simpleParse(json, "count", Model.class));
        assertEquals(SimpleDataType.UN_SUPPORT, ParserUtil.getDataTypeByClass(Model.class));
    }

    @Test
    public void dataUtilHashesAndPicks() {
        assertEquals("2CF24DBA5FB0A30E26E83B2AC5B9E29E1B161E5C1FA7425E73043362938B9824", DataUtil.getHashed("hello"));
        assertEquals("0aff", DataUtil.toHex(new byte[]{10, -1}, false));
        assertTrue(DataUtil.isDigit("123"));
        assertFalse(DataUtil.isDigit("12a"));

        assertEquals(-1, DataUtil.getUnRepeatRandom(null, 1));
        List<Integer> values = new ArrayList<>(Arrays.asList(1, 2, 3));
        assertEquals(-2, DataUtil.getUnRepeatRandom(values, 4));
        // the picked value moves to the end of the range, so a larger maxRandomNum skips it
        int first = DataUtil.getUnRepeatRandom(values, 1);
        assertEquals(first, (int) values.get(2));
        int second = DataUtil.getUnRepeatRandom(values, 2);
        assertNotEquals(first, second);
        assertEquals(second, (int) values.get(1));
    }

    @Test
    public void deviceUtilReadsTheDevice() {
        String id = DeviceUtil.getUniqueId();
        assertEquals(36, id.length());
        assertEquals(id, DeviceUtil.getUniqueId());

        float density = DeviceUtil.getDensity(app);
        assertEquals((int) (10 * density + 0.5f), DeviceUtil.dip2px(app, 10));
        assertEquals(10, DeviceUtil.px2dip(app, 10 * density));

        assertFalse(DeviceUtil.isAirplaneModeOn(app));
        // Android forwards this moved key from System to Global; Robolectric keeps one System table
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(DeviceUtil.isAirplaneModeOn(app));
        assertFalse(DeviceUtil.checkAppInstalled(app, "no.such.app"));
    }
}
