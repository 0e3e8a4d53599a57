/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: shows the
 * community's short messages, named by their string resource.
 */
package com.umeng.comm.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.comm.core.imageloader.cache.ImageCache;

public class ToastMsg {

    public static void showShortMsgByResName(String resName) {
        final String msg = ResFinder.getString(resName);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageCache.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
