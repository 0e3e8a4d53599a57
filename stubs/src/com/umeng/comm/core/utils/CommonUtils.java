/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: small checks the
 * community's callers share.
 */
package com.umeng.comm.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public class CommonUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** true while a member is logged in to the community */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(CommConfig.getConfig().loginedUser.id);
    }

    /** true when user is the logged-in member */
    public static boolean isMyself(CommUser user) {
        return user != null && !TextUtils.isEmpty(user.id)
                && user.id.equals(CommConfig.getConfig().loginedUser.id);
    }

    /** Runs runnable on the activity's UI thread while the activity is alive. */
    public static void runOnUIThread(final Activity activity, final Runnable runnable) {
        if (isActivityAlive(activity)) {
            activity.runOnUiThread(runnable);
        }
    }
}
