/*
 * Formats a wait duration in milliseconds as a localized message. It picks the largest unit that
 * fits and fills a format template taken from R.string.
 */
package com.dalvatra.lib.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

public final class TimeUtil {

    /**
     * 获取友好的等待时间
     */
    public static String getFriendlyWaitTime(long waitTime) {
        String friendlyMsg;
        Context mContext = Utils.getApp();
        // Negative durations use the plain wait string with no number.
        if (waitTime < 0) {
            friendlyMsg = mContext.getString(R.string.wait);
        } else if (waitTime < DateUtils.MINUTE_IN_MILLIS) {
            // Below one minute only whole seconds are shown, so 999 ms gives 0 seconds.
            long seconds = waitTime / DateUtils.SECOND_IN_MILLIS;
            friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_seconds), seconds);
        } else if (waitTime < DateUtils.HOUR_IN_MILLIS) {
            // Example: 125000 ms gives 2 minutes and 5 seconds. 120000 ms has 0 seconds and uses
            // the minutes-only template.
            int minutes = (int) (waitTime / DateUtils.MINUTE_IN_MILLIS);
            int seconds = (int) ((waitTime % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
            if (seconds == 0) {
                friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_minutes), minutes);
            } else {
                friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_minutes_seconds), minutes,
                        seconds);
            }
        } else if (waitTime < DateUtils.DAY_IN_MILLIS) {
            // This is the same split one unit up: 5400000 ms gives 1 hour and 30 minutes, and
            // leftover seconds are dropped.
            int hours = (int) (waitTime / DateUtils.HOUR_IN_MILLIS);
            int minutes = (int) ((waitTime % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
            if (minutes == 0) {
                friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_hours), hours);
            } else {
                friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_hours_minutes), hours, minutes);
            }
        } else {
            // From one day up only whole days are shown, so 47 hours reads as 1 day.
            long days = waitTime / DateUtils.DAY_IN_MILLIS;
            friendlyMsg = String.format(Locale.getDefault(), mContext.getString(R.string.wait_for_days), days);
        }
        return friendlyMsg;
    }
}
