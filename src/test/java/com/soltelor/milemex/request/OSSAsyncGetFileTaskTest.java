/*
 * Fetches one bucket object through OSSAsyncGetFileTask from a local HttpServer, reached by
 * pointing the http.proxyPort system property at it. The handler answers with the Host header and
 * the path it received, so the saved file shows which bucket host and object key the request
 * addressed. The task is run on the test thread through run(). Its callback writes the response
 * entity to a cache file, or records a failure text in a one-element array that is checked
 * afterwards.
 */
package com.soltelor.milemex.request;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OperationCode;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OSSAsyncGetFileTaskTest {

    /** An object of a bucket is fetched over HTTP and the callback stores it in a file. */
    @Test
    public void objectIsFetchedIntoAFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Echoing the Host header together with the path lets a single assertion check
                // both the bucket-prefixed host and the object key.
                byte[] bytes = ("object " + exchange.getRequestHeaders().getFirst("Host")
                        + exchange.getRequestURI().getPath()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        // The OSS host is reached through the proxy setting, here pointed at the local server.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "route.zip");
        final String[] failure = new String[1];
        try {
            OSSService ossService = new OSSService("oss-cn-beijing.aliyuncs.com");
            OSSData object = ossService.getOssData(ossService.getOssBucket("app-server"), "zips/route.zip");
            // run() is called directly rather than through an executor, and the assertions after
            // the try rely on the callback having finished by the time it returns.
            new OSSAsyncGetFileTask(object, OperationCode.GET, new GetFileCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        response.getEntity().writeTo(out);
                        out.close();
                    } catch (IOException e) {
                        failure[0] = e.toString();
                    }
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    failure[0] = ossException.toString();
                }
            }, file.getPath()).run();
        } finally {
            // Restoring the proxy port and stopping the server in finally, even when the task
            // throws, keeps later tests from being sent to a closed port.
            System.setProperty("http.proxyPort", proxyPort);
            server.stop(0);
        }
        // failure stays null only if onResponse wrote the file without an IOException and
        // onFailure was never called.
        assertEquals(null, failure[0]);
        assertEquals("object app-server.oss-cn-beijing.aliyuncs.com/zips/route.zip",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
