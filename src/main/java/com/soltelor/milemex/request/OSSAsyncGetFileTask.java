/*
 * Runs one OSS request on a worker thread and reports the result to a GetFileCallback. run takes
 * the shared HTTP client, builds the request from the BaseObject and executes it, checking a
 * shared cancel flag before sending, after the reply and just before success is delivered. A 2xx
 * status other than 203 calls onResponse; for GET or HEAD requests it first stores the object
 * metadata on the BaseObject. Any other status calls onFailure with the parsed server error. Any
 * exception, including a cancel, aborts the request and calls onFailure with a local exception.
 */
package com.soltelor.milemex.request;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OperationCode;
import com.alibaba.sdk.android.oss.model.SharedComponent;
import com.alibaba.sdk.android.oss.storage.BaseObject;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class OSSAsyncGetFileTask implements Runnable {
    private BaseObject ossObject;

    private String objectKey;

    /**
     * The cancel flag can be shared with the code that starts the task; it stays null until
     * setSwitch is called, and then cancelling is off.
     */
    private AtomicBoolean isCancel = null;

    private OperationCode operCode;

    private GetFileCallback ossCallback;

    private String filePath;

    private boolean checkMd5sum;

    private MessageDigest digester;

    private InputStream byteStreamToUpload;

    private int inputLength;

    protected HttpUriRequest request;

    private HttpClient client;

    public OSSAsyncGetFileTask(BaseObject ossObject, OperationCode operCode, GetFileCallback cb) {
        this.ossObject = ossObject;
        this.objectKey = ossObject.getObjectKey();
        this.operCode = operCode;
        this.ossCallback = cb;
    }

    public OSSAsyncGetFileTask(BaseObject ossObject, OperationCode operCode, GetFileCallback cb,
                               InputStream byteStreamToUpload, int inputLength, boolean checkMd5sum) {
        this.ossObject = ossObject;
        this.objectKey = ossObject.getObjectKey();
        this.operCode = operCode;
        this.ossCallback = cb;
        this.byteStreamToUpload = byteStreamToUpload;
        this.inputLength = inputLength;
        this.checkMd5sum = checkMd5sum;
    }

    public OSSAsyncGetFileTask(BaseObject ossObject, OperationCode operCode, GetFileCallback cb, String filePath) {
        this.ossObject = ossObject;
        this.objectKey = ossObject.getObjectKey();
        this.operCode = operCode;
        this.ossCallback = cb;
        this.filePath = filePath;
    }

    public OSSAsyncGetFileTask(BaseObject ossObject, OperationCode operCode, GetFileCallback cb, String filePath, boolean checkMd5sum) {
        this.ossObject = ossObject;
        this.objectKey = ossObject.getObjectKey();
        this.operCode = operCode;
        this.ossCallback = cb;
        this.filePath = filePath;
        this.checkMd5sum = checkMd5sum;
    }

    public void setSwitch(AtomicBoolean sw) {
        this.isCancel = sw;
    }

    /**
     * Returns false when no flag is set, so callers do not need a null check.
     */
    public boolean getSwitch() {
        if (this.isCancel == null) {
            return false;
        } else {
            return this.isCancel.get();
        }
    }

    /**
     * Clears the flag before throwing, so one cancel interrupts only one check and the flag can be
     * used again; the throw ends up in run's catch, which reports onFailure.
     */
    public void detectCancelFlag() throws IOException {
        if ((isCancel != null) && (isCancel.get())) {
            isCancel.set(false);
            throw new InterruptedIOException("Canceled");
        }
    }

    public void run() {
        // The client is fetched on every run, not stored when the task is built.
        client = SharedComponent.getSharedClient();
        HttpResponse response;
        try {
            request = ossObject.generateRequest();

            // Checked before sending, so a cancel made while the request was being built skips the
            // network call.
            detectCancelFlag();

            response = OSSToolKit.executeRequestWithLog(client, request);

            detectCancelFlag();
            OSSLog.logD("Done checking cancel flag");

            // For example, 200 and 206 go to onResponse, while 203, 304 and 404 go to onFailure.
            if(response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300 &&
                    response.getStatusLine().getStatusCode() != 203){
                OSSLog.logD("[run] - " + operCode);
                if(OSSToolKit.checkRequestIsGetOrHead(request))
                    ossObject.responseMeta = OSSToolKit.getObjectMetadataFromResponse(response);
                // This last check lets a cancel that comes during the metadata read still stop
                // onResponse.
                detectCancelFlag();
                ossCallback.onResponse(response);
            } else {
                ossCallback.onFailure(objectKey, OSSToolKit.handleExceptionalResponse(response,request,
                        ossObject.getBucketName(), objectKey));
            }
        } catch (Exception e) {
            try {
                // request is still null if generateRequest threw; the empty inner catch swallows
                // that, and any failure from abort, so onFailure is still reached.
                request.abort();
            } catch(Exception e2) {

            }
            OSSLog.logD("Error occur: " + e.toString());

            if(OSSLog.isEnableLog()) {
                // Only logged when OSS logging is enabled.
                Log.e(OSSAsyncGetFileTask.class.getSimpleName(), "文件下载出错:" + e.toString());
            }
            ossCallback.onFailure(objectKey, OSSToolKit.buildLocalException(ossObject.getBucketName(), objectKey, e));
        }
    }

    /**
     * Replaces the callback used by later result calls of run.
     */
    public void setOssCallback(GetFileCallback ossCallback) {
        this.ossCallback = ossCallback;
    }
}
