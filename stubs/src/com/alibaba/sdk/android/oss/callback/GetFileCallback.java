// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.HttpResponse;

public interface GetFileCallback {
    void onResponse(HttpResponse response);

    void onFailure(String objectKey, OSSException ossException);
}
