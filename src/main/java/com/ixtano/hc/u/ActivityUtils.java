/*
 * Keeps one process-wide list of Activities registered with the SDK, so finishAll can close them
 * all together.
 */
package com.ixtano.hc.u;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 SDK 使用的 Activity，退出时统一关闭
 */
public class ActivityUtils {
    private static volatile ActivityUtils mInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityUtils getInstance() {
        if (mInstance == null) {
            synchronized (ActivityUtils.class) {
                if (mInstance == null) {
                    mInstance = new ActivityUtils();
                }
            }
        }
        return mInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are ignored, so an Activity registered twice is still finished only once.
        if (!mActivities.contains(activity)) mActivities.add(activity);
    }

    public synchronized void finishAll() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) activity.finish();
        }
        // The list is emptied after the loop, so finished Activities are neither held nor finished
        // again.
        mActivities.clear();
    }
}
