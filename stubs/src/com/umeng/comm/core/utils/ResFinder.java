/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: finds the
 * community's texts among the app's string resources by name.
 */
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.imageloader.cache.ImageCache;

public class ResFinder {

    /** The app's string resource called resName, or "" when the app has none. */
    public static String getString(String resName) {
        Context context = ImageCache.mContext;
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
