// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss;

public class OSSClient {

    /**
     * This stand-in signs no request, so it caches no federation token and there is nothing to clear.
     */
    public static void clearCachedFederationToken() {
    }
}
