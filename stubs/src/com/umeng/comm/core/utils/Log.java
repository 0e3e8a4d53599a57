/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the community's
 * debug log.
 */
package com.umeng.comm.core.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag == null ? "umeng_comm" : tag, String.valueOf(msg));
    }
}
