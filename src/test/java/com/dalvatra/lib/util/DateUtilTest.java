package com.dalvatra.lib.util;

import com.dalvatra.lib.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Before
    public void setUp() {
        TestEnv.init();
    }

    @Test
    public void callDuration() {
        assertEquals("02:05", DateUtil.getCallDurationShow(125000));
        assertEquals("01:02:05", DateUtil.getCallDurationShow(3725000));
        assertEquals("00:02:05", DateUtil.getCallDurationShow(125000, false, true));
        assertEquals("02分05秒", DateUtil.getCallDurationShow(125000, true));
        assertEquals("1小时2分钟5秒", DateUtil.getDurationShow(3725));
    }

    @Test
    public void friendlyTimeBuckets() {
        long now = System.currentTimeMillis();
        long day = 86400000L;
        assertEquals("刚刚", DateUtil.friendlyTime(now + 60000));
        assertEquals("1分钟前", DateUtil.friendlyTime(now - 30000));
        assertEquals("3小时前", DateUtil.friendlyTime(now - 7210000));
        assertEquals(DateUtil.getMouthDayFormat(now - 3 * day), DateUtil.friendlyTime(now - 3 * day));
        assertEquals("1月前", DateUtil.friendlyTime(now - 40 * day));
        assertEquals("1个月前", DateUtil.friendlyTime(now - 400 * day, true));
        assertEquals("1年前", DateUtil.friendlyTime(now - 400 * day));
    }

    @Test
    public void horoscopeEdges() {
        assertEquals("摩羯座", DateUtil.getHoroscope(new GregorianCalendar(2000, Calendar.JANUARY, 19).getTime()));
        assertEquals("水瓶座", DateUtil.getHoroscope(new GregorianCalendar(2000, Calendar.JANUARY, 20).getTime()));
        assertEquals("射手座", DateUtil.getHoroscope(new GregorianCalendar(2000, Calendar.DECEMBER, 21).getTime()));
        assertEquals("摩羯座", DateUtil.getHoroscope(new GregorianCalendar(2000, Calendar.DECEMBER, 22).getTime()));
    }

    @Test
    public void silentHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(DateUtil.isTimeInSilent(0, 0));
        assertFalse(DateUtil.isTimeInSilent(5, 5));
        assertTrue(DateUtil.isTimeInSilent(hour, (hour + 1) % 24));
        // the end hour is exclusive
        assertFalse(DateUtil.isTimeInSilent((hour + 1) % 24, hour));
    }

    @Test
    public void changeTime() {
        assertEquals(new GregorianCalendar(2013, Calendar.JULY, 22).getTime(), DateUtil.changeTime("yyyy-MM-dd", "2013-07-22"));
        assertNull(DateUtil.changeTime("yyyy-MM-dd", "2013-7-22"));
        assertNull(DateUtil.changeTime("yyyy-MM-dd", "abcd-ef-gh"));
        assertEquals(0, DateUtil.getMillsecond("yyyy", "13"));
        assertTrue(DateUtil.isCloseEnoughByChatTime("2013-07-22 19:56:56", "2013-07-22 20:06:56"));
        assertFalse(DateUtil.isCloseEnoughByChatTime("2013-07-22 19:56:56", "2013-07-22 20:06:57"));
    }
}
