/*
 * Runs GsonRequest through RequestUtil.sendRequest against a JDK HttpServer on a free loopback
 * port, with one context for each outcome. send builds the request, posts it, and spins the
 * Robolectric main looper until one of the listeners stores its argument in the shared result
 * field or 10 s pass; on a timeout it returns null. The /ok handler echoes the posted parameters
 * back in the reason field, so a round trip shows what the request sent. /fail answers HTTP 500
 * and /bad a truncated JSON body. Their error messages, and the offline one, are read through
 * ClientUtil.
 */
package com.soltelor.milemex.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.ClientUtil;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.model.VersionInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    private HttpServer server;
    private Object result;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which send reads back through getAddress(); a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the parameters found after the 192-character header of the posted body.
        server.createContext("/ok", new Reply(200, null));
        server.createContext("/fail", new Reply(500, "{}"));
        server.createContext("/bad", new Reply(200, "{\"version\":"));
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so each test gets a fresh server and port.
        server.stop(0);
    }

    /** A posted request is answered and parsed into the model on the main looper. */
    @Test
    public void roundTripParsesTheAnswer() {
        VersionInfo info = (VersionInfo) send("/ok");
        assertEquals("4.2.3", info.getVersion());
        // The reason holds the echoed parameters: the single mdn entry as a JSON object string.
        assertEquals("{\"mdn\":\"13800000000\"}", info.getReason());
    }

    /** A server error, a malformed body and a phone without network each reach the error listener with their message. */
    @Test
    public void failuresReachTheErrorListener() {
        assertEquals("网络异常［5]", ClientUtil.getResponseMessageByVolleyError((VolleyError) send("/fail")));
        assertEquals("网络异常［7]", ClientUtil.getResponseMessageByVolleyError((VolleyError) send("/bad")));
        // Clearing the active network info makes the phone look offline, so the last send gets the
        // no-network message even though /ok would answer.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("亲  您的手机网络不太顺畅喔~", ClientUtil.getResponseMessageByVolleyError((VolleyError) send("/ok")));
    }

    private Object send(String path) {
        // result is reset so the loop below waits for this request's answer and not one left over
        // from an earlier send.
        result = null;
        GsonRequest<VersionInfo> request = new GsonRequest<VersionInfo>(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, "checkVersion", VersionInfo.class,
                new Response.Listener<VersionInfo>() {
                    @Override
                    public void onResponse(VersionInfo response) {
                        result = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result = error;
                    }
                });
        RequestUtil.sendRequest(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("mdn", "13800000000"), request);
        long deadline = System.currentTimeMillis() + 10000;
        // The listeners are delivered on the main looper, so only idling it lets result be set;
        // the deadline keeps a lost answer from hanging the test.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static class Reply implements HttpHandler {
        private final int status;
        private final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream posted = new ByteArrayOutputStream();
            // The whole posted body is read to end of stream before any answer is sent.
            for (int b; (b = in.read()) != -1; ) {
                posted.write(b);
            }
            // The offset is applied for every context, including /fail and /bad, whose answers do
            // not use it.
            String params = posted.toString("UTF-8").substring(192);
            // A null body selects echo mode: the parameters are turned into a JSON string by Gson,
            // so any quotes in them are escaped inside reason.
            String answer = body != null ? body
                    : "{\"version\":\"4.2.3\",\"reason\":" + new com.google.gson.Gson().toJson(params) + "}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // The declared length is the byte count of the UTF-8 answer, not its character count,
            // so multibyte characters are counted correctly.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }
    }
}
