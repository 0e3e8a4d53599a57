/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: holds the
 * application context the community runs in (set when the community starts).
 */
package com.umeng.comm.core.imageloader.cache;

import android.content.Context;

public class ImageCache {
    public static Context mContext;
}
