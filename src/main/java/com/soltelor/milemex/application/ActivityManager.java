package com.soltelor.milemex.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities; an activity takes itself out as it is destroyed.
 */
public class ActivityManager {

    private final List<Activity> activities = new ArrayList<Activity>();

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
