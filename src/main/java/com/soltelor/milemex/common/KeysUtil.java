/*
 * Holds the app keys and secret for the Mob, ShareSDK and Umeng services as public string
 * constants.
 */
package com.soltelor.milemex.common;

public class KeysUtil {
    /**
     * MOB
     */
    public static final String MOB_KEY = "YOUR_MOB_KEY";
    public static final String MOB_SECRET = "YOUR_MOB_SECRET";


    /**
     * ShareSdk
     */
    public static final String MOB_SHARE_SDK_KEY = "YOUR_MOB_SHARE_SDK_KEY";


    /**
     * Umeng
     */
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";


}
