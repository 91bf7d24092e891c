/*
 * Looks up live Activities by class, using the list kept by the utility library, and can finish
 * all of them. Both lookups hold a lock on that list while walking it.
 */
package com.dalvatra.lib.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

public class ActivityUtil {

    /**
     * 是否存在此Activity
     */
    public static boolean hasActivity(Class<?> activityClass) {

        // Locks the list object returned by the library, so the walk below is not interleaved with
        // other code locking the same object.
        synchronized (ActivityUtils.getActivityList()) {

            List<Activity> activities = ActivityUtils.getActivityList();

            if (activities.size() > 0) {

                for (Activity activity : activities) {

                    // isAssignableFrom also matches subclasses, so asking for Activity.class
                    // returns true whenever any Activity is alive.
                    if (activityClass.isAssignableFrom(activity.getClass())) {

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * get exist activity by class
     */
    public static Activity getActivity(Class<?> t) {
        synchronized (ActivityUtils.getActivityList()) {

            List<Activity> activities = ActivityUtils.getActivityList();

            if (activities.size() > 0) {

                for (Activity activity : activities) {

                    if (t.isAssignableFrom(activity.getClass())) {
                        // Returns the first match in list order. Null is returned when the list is
                        // empty or nothing matches.
                        return activity;
                    }
                }
            }
        }

        return null;
    }

    public static void finishAll() {
        ActivityUtils.finishAllActivities();
    }
}
