// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

/**
 * Objects live at http://&lt;bucket&gt;.&lt;hostId&gt;/&lt;objectKey&gt;.
 */
public class OSSService {
    private final String hostId;

    public OSSService(String hostId) {
        this.hostId = hostId;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(hostId, bucket, objectKey);
    }
}
