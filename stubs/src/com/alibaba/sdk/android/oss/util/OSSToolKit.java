// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.util;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class OSSToolKit {

    public static HttpResponse executeRequestWithLog(HttpClient client, HttpUriRequest request) throws IOException {
        OSSLog.logD("[executeRequest] - " + request.getMethod() + " " + request.getURI());
        HttpResponse response = client.execute(request);
        OSSLog.logD("[executeRequest] - " + response.getStatusLine());
        return response;
    }

    public static boolean checkRequestIsGetOrHead(HttpUriRequest request) {
        return "GET".equals(request.getMethod()) || "HEAD".equals(request.getMethod());
    }

    public static Map<String, String> getObjectMetadataFromResponse(HttpResponse response) {
        Map<String, String> meta = new HashMap<String, String>();
        for (Header header : response.getAllHeaders()) {
            meta.put(header.getName(), header.getValue());
        }
        return meta;
    }

    /**
     * An answer outside 2xx: its status and body become the message.
     */
    public static OSSException handleExceptionalResponse(HttpResponse response, HttpUriRequest request,
                                                         String bucketName, String objectKey) {
        String body = "";
        try {
            if (response.getEntity() != null) {
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            body = e.toString();
        }
        return new OSSException(request.getMethod() + " " + bucketName + "/" + objectKey + ": "
                + response.getStatusLine() + " " + body, null);
    }

    public static OSSException buildLocalException(String bucketName, String objectKey, Exception e) {
        return new OSSException(bucketName + "/" + objectKey + ": " + e, e);
    }
}
