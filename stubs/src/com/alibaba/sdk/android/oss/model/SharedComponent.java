// Stand-in for the Aliyun OSS Android SDK 1.x (not published on any registry); see README.
package com.alibaba.sdk.android.oss.model;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HTTP client of all OSS requests; it follows the http.proxyHost/http.proxyPort settings.
 * It speaks plain HTTP only: Android's older org.apache.http.conn.ssl classes come before the
 * library's, whose SSL factory then fails to load.
 */
public class SharedComponent {
    private static HttpClient sharedClient;

    public static synchronized HttpClient getSharedClient() {
        if (sharedClient == null) {
            sharedClient = HttpClients.custom().useSystemProperties()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                    .build();
        }
        return sharedClient;
    }
}
