// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.storage;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * An object of a bucket; its request fetches it, and responseMeta keeps the headers of the answer.
 */
public class BaseObject {
    protected final String hostId;
    protected final OSSBucket bucket;
    protected final String objectKey;
    public Map<String, String> responseMeta;

    public BaseObject(String hostId, OSSBucket bucket, String objectKey) {
        this.hostId = hostId;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getBucketName() {
        return bucket.getBucketName();
    }

    protected String getUrl() {
        return "http://" + getBucketName() + "." + hostId + "/" + objectKey;
    }

    public HttpUriRequest generateRequest() throws Exception {
        return new HttpGet(getUrl());
    }
}
