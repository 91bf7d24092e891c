/*
 * Static helpers that turn epoch-millisecond timestamps and Date objects into display strings in
 * fixed patterns, parse strings back into Date, and build relative "time ago" labels,
 * call-duration text, star signs and an hour-range check. Most methods create a fresh
 * SimpleDateFormat per call, while three formatters are created lazily on first use and kept in
 * static fields for later calls. The parsing helpers log failures through ILogger and return null,
 * or 0 in getMillsecond. The relative-time methods measure against System.currentTimeMillis and a
 * default-zone Calendar, so their output depends on the device clock and time zone.
 */
package com.dalvatra.lib.util;

import android.annotation.SuppressLint;

import com.dalvatra.lib.log.ILogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <h1>The class is a Date Utility</h1>
 * 
 */
public class DateUtil
{
    private static final String TAG = "DateUtil";
    /**
     * SimpleDateFormat patterns shared by the methods below; for example, DATE_TIME_FORMAT renders
     * a date as "2013-07-22 19:56:56".
     */
    public static final String DATE_IMG_NAME = "yyyyMMddHHmm";
    public static final String DATE_FORMAT_NEW = "yyyy/M/d";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String HOUR_MINUTE_FORMAT = "HH:mm";
    public final static String DATE_TIME_FORMAT_NO_SECOND_NO_YEAR = "MM-dd HH:mm";
    public final static String MONTH_DAY_FORMAT = "MM-dd";
    public final static String MONTH_DAY_FORMAT_POINT = "MM.dd";
    public final static String MONTH_DAY_FORMAT_CN = "MM月dd号";
    public final static String DATE_TIME_FORMAT_NO_SECOND = "yyyy-MM-dd HH:mm";
    public final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String MERGE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Null until getMouthDayFormat first runs; that call builds it with the default locale and
     * every later call reuses it.
     */
    private static SimpleDateFormat montDayFormat;
    /**
     * Created on the first getFormatRecordTime call with the pattern "HH:mm:ss" and reused
     * afterwards.
     */
    private static SimpleDateFormat recordTimeFormat;
    /**
     * Created on the first getApplyDateFormat call with HOUR_MINUTE_FORMAT and reused afterwards.
     */
    private static SimpleDateFormat applyDateFormat;
    public final static String DATE_CHINESE_DAY_FORMAT = "yyyy年MM月dd日";

    /**
     * Returns null for null or empty text and for any exception raised while building the
     * formatter or parsing; the exception is logged as a warning, so callers must check for null.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date format(String date, String format)
    {
        if (date == null || date.equals(""))
        {
            return null;
        }

        try
        {
            return new SimpleDateFormat(format).parse(date);
        }
        catch (Exception e)
        {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
            return null;
        }
    }

    /**
     * 获取消息显示的时间
     * 
     * @param timeStamp
     * @return
     */
    public static String getMsgShowTime(long timeStamp)
    {
        // Both sides are rendered as yyyy-MM-dd, so a match means the timestamp falls on today's
        // calendar date and only HH:mm is shown; any other day is shown as MM-dd.
        String today = getCurrentDate(DATE_FORMAT);
        Date lDate = new Date(timeStamp);
        String lastDateStr = DateUtil.format(lDate);
        return today.equals(lastDateStr) ? DateUtil.format(lDate, HOUR_MINUTE_FORMAT)
                : DateUtil.format(lDate, MONTH_DAY_FORMAT);
    }

    public static String getMouthDayFormat(long timeStamp)
    {
        if (montDayFormat == null)
        {
            montDayFormat = new SimpleDateFormat(MONTH_DAY_FORMAT, Locale.getDefault());
        }
        // The long is boxed, and DateFormat.format(Object) reads a Number as epoch milliseconds.
        return montDayFormat.format(timeStamp);
    }

    public static String getCNMonthDayFormat(long timeStamp)
    {
        // Builds a new formatter on every call, unlike the cached month-day formatter above.
        SimpleDateFormat CnMonthDayFormat = new SimpleDateFormat(MONTH_DAY_FORMAT_CN,
                Locale.getDefault());
        return CnMonthDayFormat.format(timeStamp);
    }

    /**
     * 获取当前消息的时间
     * 
     * @return
     */
    public static String getCurrentMsgDate()
    {
        return getCurrentDate(DATE_TIME_FORMAT);
    }

    public static String getCompletelyDate(long time)
    {
        // Full date and time without seconds in the default locale, e.g. "2013-07-22 19:56".
        return new SimpleDateFormat(DATE_TIME_FORMAT_NO_SECOND, Locale.getDefault())
                .format(new Date(time));
    }

    public static String getMonthDayDateFormat(long time)
    {
        // Same as getCompletelyDate but also drops the year, giving "07-22 19:56".
        return new SimpleDateFormat(DATE_TIME_FORMAT_NO_SECOND_NO_YEAR, Locale.getDefault())
                .format(new Date(time));
    }

    public static String getSpecialMsgDate(long unix)
    {
        // The argument is handed to new Date, so it is read as milliseconds since the epoch.
        return getSpecialDate(DATE_TIME_FORMAT, new Date(unix));
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static String getCurrentDate(String format)
    {
        return getSpecialDate(format, new Date());
    }

    /**
     * All default-locale formatting funnels through here; a new formatter is made on every call.
     */
    public static String getSpecialDate(String format, Date date)
    {
        SimpleDateFormat mFormat = new SimpleDateFormat(format, Locale.getDefault());

        return mFormat.format(date);
    }

    /**
     * 橘子语音发布时间专用格式
     * 
     * @param millisecond
     * @return
     */
    public static String getJuziVoicePublishDate(long millisecond)
    {
        // Uses the pattern yyyy/M/d, which does not zero-pad month or day, so the fifth of July
        // 2013 gives "2013/7/5".
        return format(new Date(millisecond), DATE_FORMAT_NEW);
    }

    /**
     * 通话时长
     * 
     * @param millsecond
     * @return hh:mm:ss
     */
    public static String getCallDurationShow(long millsecond)
    {
        // Same as the Chinese-free, hour-optional variant.
        return getCallDurationShow(millsecond, false);
    }

    /**
     * 通话时长
     * 
     * @param millsecond
     * @param showChinese 是否显示中文
     * @return hh:mm:ss
     */
    public static String getCallDurationShow(long millsecond, boolean showChinese)
    {
        // Hours are left out when they are zero.
        return getCallDurationShow(millsecond, showChinese, false);
    }

    /**
     * 通话时长
     * 
     * @param millsecond
     * @param showChinese 是否显示中文
     * @param showHour 是否显示小时
     * @return
     */
    public static String getCallDurationShow(long millsecond, boolean showChinese, boolean showHour)
    {
        // 获取总的秒数
        long duration = millsecond / 1000;
        // 获取小时
        long h = (duration / 3600);
        // 获取分钟
        long hm = duration % 3600;
        // Example: 3,725,000 ms gives duration 3725 s, h 1, hm 125, m 2 and s 5, so the result is
        // "01:02:05", or "01时02分05秒" with showChinese.
        long m = hm / 60;
        // 获取秒钟
        long s = hm % 60;

        // Pads to two digits; values of 100 or more are printed in full.
        String hStr = h >= 10 ? String.valueOf(h) : "0" + h;
        String mStr = m >= 10 ? String.valueOf(m) : "0" + m;
        String sStr = s >= 10 ? String.valueOf(s) : "0" + s;

        // Passing null for the hour removes that field, so 125,000 ms gives "02:05" unless
        // showHour is set.
        return getCallDurationText(showChinese, h == 0 && !showHour ? null : hStr, mStr, sStr);
    }

    /**
     * Builds the pattern from seconds leftwards. Each non-null field is prepended and replaces
     * args with a longer array, so the argument order matches the placeholder order.
     * getCallDurationShow always passes minute and second; only hour may be null.
     */
    private static String getCallDurationText(boolean showChinese, String hour, String minute,
            String second)
    {
        StringBuilder pattern = new StringBuilder();
        Object[] args = null;

        if (second != null)
        {
            // Prepending at index 0 makes the pattern end as "%s:%s:%s" or "%s时%s分%s秒".
            pattern.insert(0, showChinese ? "%s秒" : "%s");
            args = new Object[] { second };
        }
        if (minute != null)
        {
            pattern.insert(0, showChinese ? "%s分" : "%s:");
            args = new Object[] { minute, second };
        }
        if (hour != null)
        {
            pattern.insert(0, showChinese ? "%s时" : "%s:");
            args = new Object[] { hour, minute, second };
        }

        return String.format(pattern.toString(), args);
    }

    /**
     * 获取美化的生日格式
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String getBirthdayFormat(int year, int month, int day)
    {
        // Zero-pads month and day below 10 and uses the month exactly as given, so (1990, 3, 7)
        // gives "1990-03-07".
        String mMonth = month < 10 ? "0" + month : "" + month;
        String mDay = day < 10 ? "0" + day : "" + day;

        return year + "-" + mMonth + "-" + mDay;
    }

    /**
     * 各月星座分界日
     */
    private final static int[] dayArr = new int[] { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

    /**
     * 星座，按月份排列
     */
    private final static String[] constellationArr = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座",
            "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

    /**
     * Splits whole seconds into unpadded hours, minutes and seconds and always prints all three
     * units; for example, 3725 gives "1小时2分钟5秒".
     */
    public static String getDurationShow(int duration)
    {
        int hours = duration / 3600;

        duration -= hours * 60 * 60;

        int minutes = duration / 60;

        duration -= minutes * 60;

        int seconds = duration;

        return String.format("%d小时%d分钟%d秒", hours, minutes, seconds);

    }

    public static String friendlyTime(Date time)
    {
        // The Date must be non-null, because its epoch milliseconds are read directly.
        return friendlyTime(time.getTime(), false);
    }

    public static String friendlyTime(long timeStamp)
    {
        return friendlyTime(timeStamp, false);
    }

    /**
     * 以友好的方式显示时间
     * 
     * @param timeStamp
     * @param month
     * @return time
     */
    public static String friendlyTime(long timeStamp, boolean month)
    {
        // Elapsed whole seconds, cast to int. A timestamp in the future gives a negative value,
        // which getDiscription reports as "刚刚".
        int ct = (int) ((System.currentTimeMillis() - timeStamp) / 1000);
        return getDiscription(ct, month, timeStamp);
    }

    /**
     * Picks a label by elapsed-seconds band. Minutes and hours are rounded up by adding one, so 90
     * s gives "2分钟前", 3599 s gives 60 and so "1小时前", 3600 s gives "2小时前", and 86399 s gives "1天前".
     * Under 32 days the MM-dd date is shown.
     */
    private static String getDiscription(int seconds, boolean month, long timeStamp)
    {
        String s;
        if (seconds <= 0)
        {
            s = "刚刚";
        }
        else if (seconds < 3600)
        {

            int minute = seconds / 60 + 1;

            s = minute == 60 ? "1小时前" : minute + "分钟前";

        }
        else if (seconds < 86400)
        {
            int hour = seconds / 3600 + 1;
            s = hour == 24 ? "1天前" : hour + "小时前";

        }
        else if (seconds < 86400 * 32)
        {
            s = getMouthDayFormat(timeStamp);

        }
        else if (!month && seconds >= 86400 * 365)
        {
            // Reached only when month is false and at least 365 days have passed; for example, 400
            // days gives "1年前".
            s = seconds / (86400 * 365) + "年前";

        }
        else
        {
            // With month set, everything from 32 days on is "1个月前". Otherwise, 40 days is
            // 3,456,000 s divided by 2,678,400, giving "1月前".
            s = month ? "1个月前" : seconds / (86400 * 31) + "月前";

        }
        return s;
    }

    /**
     * 获取当日的状态
     * 
     * @param milliSeconds
     */
    public static String getDailyStatus(long milliSeconds)
    {
        // The current day of month is read before the calendar is moved to the target, so the same
        // instance serves both reads.
        int seconds = (int) ((System.currentTimeMillis() - milliSeconds) / 1000);

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(milliSeconds);

        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 进行时间判断
        if (currentDay == targetDay && seconds < 86400)
        {

            if (seconds < 0)
            {
                return "刚刚";
            }
            else if (seconds >= 0 && seconds < 60)
            {
                // Any age under a minute, zero included, is shown as one minute ago.
                return "1分钟前";

            }
            else if (seconds >= 60 && seconds < 3600)
            {

                return seconds / 60 + "分钟前";

            }
            else if (seconds >= 3600 && seconds < 86400)
            {
                return seconds / 3600 + "小时前";
            }

        }
        else
        {
            // A difference of exactly one day of month under 48 hours ago is "昨天". The first of a
            // month against the last of the previous month gives a negative difference and shows
            // the date.
            if ((currentDay - targetDay) == 1)
            {
                if (seconds < (86400 * 2))
                {
                    return "昨天";
                }
            }
        }

        // 显示日期
        return getSpecialDate(DATE_FORMAT, new Date(milliSeconds));

    }

    public static String getReminderDate(long milliSeconds)
    {
        // Follows the same rules as getDailyStatus; only the final date pattern differs.
        int seconds = (int) ((System.currentTimeMillis() - milliSeconds) / 1000);

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(milliSeconds);

        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 进行时间判断
        if (currentDay == targetDay && seconds < 86400)
        {

            if (seconds < 0)
            {
                return "刚刚";
            }
            else if (seconds >= 0 && seconds < 60)
            {
                return "1分钟前";

            }
            else if (seconds >= 60 && seconds < 3600)
            {

                return seconds / 60 + "分钟前";

            }
            else if (seconds >= 3600 && seconds < 86400)
            {
                return seconds / 3600 + "小时前";
            }

        }
        else
        {
            if ((currentDay - targetDay) == 1)
            {
                if (seconds < (86400 * 2))
                {
                    return "昨天";
                }
            }
        }

        // 显示日期
        return getSpecialDate(DATE_CHINESE_DAY_FORMAT, new Date(milliSeconds));

    }

    /**
     * Parses yyyy-MM-dd text, returning null on empty or unparseable input.
     */
    public static Date format(String date)
    {
        return format(date, DATE_FORMAT);
    }

    @SuppressLint("SimpleDateFormat")
    public static String format(Date date, String format)
    {
        // No explicit locale, so the formatter uses the default one. The date must be non-null.
        return new SimpleDateFormat(format).format(date);
    }

    public static String format(Date date)
    {
        return format(date, DATE_FORMAT);
    }

    public static String format(long time)
    {
        // Formats epoch milliseconds as yyyy-MM-dd.
        return format(new Date(time));
    }

    public static String spanTime(Date date)
    {
        Long timePastMilliseconds = new Date().getTime() - date.getTime();
        // The thresholds are strict, so exactly 86,400,000 ms falls into the hour band as "24小时前".
        // Anything up to 60,000 ms, including future dates, is "刚才".
        return timePastMilliseconds > 86400000
                ? (int) (timePastMilliseconds / 86400000) + "天前"
                : timePastMilliseconds > 3600000
                        ? (int) (timePastMilliseconds / 3600000) + "小时前"
                        : timePastMilliseconds > 60000
                                ? (int) (timePastMilliseconds / 60000) + "分钟前" : "刚才";
    }

    public static int getDaysFromMil(long mils)
    {
        // Integer division truncates, so 1.5 days of milliseconds gives 1.
        return (int) (mils / 1000 / 60 / 60 / 24);
    }

    /**
     * Treats hours as a half-open range [startTime, endTime). 0 to 0 always matches, equal
     * non-zero bounds never match, and a start above the end wraps past midnight: with 22 to 7,
     * hour 23 matches and hour 7 does not.
     */
    public static boolean isTimeInSilent(int startTime, int endTime)
    {
        if (startTime == 0 && endTime == 0)
        {
            return true;
        }

        if (startTime == endTime)
        {
            return false;
        }

        // Reads the current hour as a two-digit string and parses it to an int.
        String currentHour = getCurrentDate("HH");
        ILogger.getLogger(ILogger.UTIL_MODULE).debug(String.format("当前时间-->%s时", currentHour));
        int ct = Integer.parseInt(currentHour);
        if (startTime > endTime)
        {
            // 时段跨越午夜
            if (ct >= startTime || ct < endTime)
            {
                return true;
            }
        }
        else
        {
            if (ct >= startTime && ct < endTime)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the default-zone Calendar. A day before the month's boundary takes the sign at index
     * month-1, otherwise the one at index month. The sign array has 13 entries with Capricorn at
     * both ends, so January 10 (before 20) and December 25 (not before 22) both give 摩羯座.
     */
    public static String getHoroscope(Date birthDay)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDay);
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (day < dayArr[month - 1])
        {
            return constellationArr[month - 1];
        }
        else
        {
            return constellationArr[month];
        }
    }

    /**
     * 可以只转化时间的某部分<br>
     * 格式化类型，例如："yyyy-MM-dd HH:mm:ss"<br>
     * 需要格式化的时间，例如："2013-07-22 19:56:56"<br>
     * 
     * @param formateType
     * @param formatDate
     */
    public static Date changeTime(String formateType, String formatDate)
    {
        // A cheap sanity check that the text is as long as the pattern, e.g. "2013-07-22 19:56:56"
        // and "yyyy-MM-dd HH:mm:ss" are both 19 characters. A mismatch is logged as an error and
        // yields null.
        if (formateType == null || formatDate == null
                || formateType.length() != formatDate.length())
        {
            ILogger.getLogger(ILogger.UTIL_MODULE).error("转换格式与时间的格式不符");
            return null;
        }
        try
        {
            // Parse errors are logged as warnings and also yield null.
            return new SimpleDateFormat(formateType).parse(formatDate);
        }
        catch (Exception e)
        {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
            return null;
        }
    }

    /**
     * 默认使用yyyy-MM-dd HH:mm:ss格式化聊天时间<br>
     * 需要格式化的时间，例如："2013-07-22 19:56:56"
     * 
     * @param formatDate
     */
    public static Date changeChatTime(String formatDate)
    {
        // Parses with the fixed yyyy-MM-dd HH:mm:ss pattern.
        return changeTime(DATE_TIME_FORMAT, formatDate);
    }

    /**
     * 返回毫秒数
     * 
     * @param formatType
     * @param formatDate
     * @return
     */
    public static long getMillsecond(String formatType, String formatDate)
    {
        Date date = changeTime(formatType, formatDate);

        // Unparseable input yields 0, which cannot be told apart from the epoch itself.
        return date != null ? date.getTime() : 0;
    }

    /**
     * 按照聊天时间格式化，判断两个时间是否处于阀值之内
     * 
     * @param formatDate1
     * @param formatDate2
     * @return
     */
    public static boolean isCloseEnoughByChatTime(String formatDate1, String formatDate2)
    {
        Date date1 = changeChatTime(formatDate1);
        Date date2 = changeChatTime(formatDate2);

        // Returns false if either string fails to parse.
        return date1 != null && date2 != null
                ? isCloseEnough(date1.getTime(), date2.getTime()) : false;
    }

    /**
     * 判断两个时间是否处于阀值之内
     * 
     * @param time1,time2
     * @return
     */
    public static boolean isCloseEnough(long time1, long time2)
    {
        // The bound is inclusive, so two times exactly 10 minutes (600,000 ms) apart count as
        // close.
        return (Math.abs(time1 - time2) <= CHAT_TIME_INTEVAL);
    }

    /**
     * 间隔时间
     */
    public final static long CHAT_TIME_INTEVAL = 10 * 60 * 1000L;

    /**
     * 格式化时间
     * 
     * @param formateTime 2013-07-25 11:47:12
     * @return
     */
    public static String getChatTimestampString(String formateTime)
    {
        Date date = changeChatTime(formateTime);
        // Text that does not parse is returned unchanged rather than null.
        return date != null ? getChatTimestampString(date) : formateTime;
    }

    public static String getChatTimestampString(Date date)
    {
        Date dateNow = new Date();
        // Within 24 hours either way, a matching day of month means the same calendar day, so only
        // HH:mm is shown; otherwise the full yyyy-MM-dd HH:mm is used.
        if (Math.abs(dateNow.getTime() - date.getTime()) < 86400000L)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateNow);
            int dayNow = cal.get(Calendar.DATE);
            cal.setTime(date);

            int day = cal.get(Calendar.DATE);

            if (day == dayNow)
            {
                return getSpecialDate(HOUR_MINUTE_FORMAT, date);
            }
        }
        return getSpecialDate(DATE_TIME_FORMAT_NO_SECOND, date);
    }

    public static String getPresentTimestampString(Date date)
    {
        Date dateNow = new Date();
        // Same same-day test as getChatTimestampString, but the fallback omits the year.
        if (Math.abs(dateNow.getTime() - date.getTime()) < 86400000L)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateNow);
            int dayNow = cal.get(Calendar.DATE);
            cal.setTime(date);

            int day = cal.get(Calendar.DATE);

            if (day == dayNow)
            {
                return getSpecialDate(HOUR_MINUTE_FORMAT, date);
            }
        }
        return getSpecialDate(DATE_TIME_FORMAT_NO_SECOND_NO_YEAR, date);
    }

    // 将毫秒数转换为秒数
    public static int getFormatAudioTime(long time)
    {
        // Truncates, so 1999 ms gives 1.
        return (int) (time / 1000);
    }

    public static String getFormatRecordTime(long time)
    {
        if (recordTimeFormat == null)
        {
            recordTimeFormat = new SimpleDateFormat("HH:mm:ss");
        }
        // Formats the timestamp as a time of day in the default time zone.
        return recordTimeFormat.format(new Date(time));
    }

    public static String getApplyDateFormat(long time)
    {
        if (applyDateFormat == null)
        {
            applyDateFormat = new SimpleDateFormat(HOUR_MINUTE_FORMAT);
        }
        // Formats the timestamp as HH:mm using the shared formatter.
        return applyDateFormat.format(new Date(time));
    }
}
