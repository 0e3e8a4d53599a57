// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.ServerCallback;
import com.alibaba.sdk.android.oss.model.SharedComponent;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * An object with data to put. The upload runs on its own thread and ends in onSuccess, with the
 * answer's body (the reply of the server callback), or in onFailure.
 */
public class OSSData extends BaseObject {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] data;
    private String contentType;
    private boolean checkMd5sum;

    public OSSData(String hostId, OSSBucket bucket, String objectKey) {
        super(hostId, bucket, objectKey);
    }

    public void addXOSSMetaHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * Sends the data's MD5 as Content-MD5, so that the server refuses data changed on the way.
     */
    public void enableUploadCheckMd5sum() {
        checkMd5sum = true;
    }

    public void uploadInBackground(final ServerCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPut put = new HttpPut(getUrl());
                try {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        put.addHeader(header.getKey(), header.getValue());
                    }
                    if (checkMd5sum) {
                        byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
                        put.addHeader("Content-MD5", Base64.encodeToString(md5, Base64.NO_WRAP));
                    }
                    ByteArrayEntity entity = new ByteArrayEntity(data);
                    entity.setContentType(contentType);
                    put.setEntity(entity);
                    HttpResponse response = OSSToolKit.executeRequestWithLog(SharedComponent.getSharedClient(), put);
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 200 && status < 300) {
                        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                        callback.onProgress(objectKey, data.length, data.length);
                        callback.onSuccess(objectKey, body);
                    } else {
                        callback.onFailure(objectKey, OSSToolKit.handleExceptionalResponse(response, put, getBucketName(), objectKey));
                    }
                } catch (Exception e) {
                    callback.onFailure(objectKey, OSSToolKit.buildLocalException(getBucketName(), objectKey, e));
                }
            }
        }).start();
    }
}
