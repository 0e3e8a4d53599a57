// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.model;

/**
 * A temporary (STS) credential; the app only keeps a reference to one.
 */
public class OSSFederationToken {
}
