// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {
    private static final String TAG = "OSS";

    public static boolean isEnableLog() {
        return true;
    }

    public static void logD(String message) {
        Log.d(TAG, message);
    }
}
