// Stand-in for the Volley fork's network (the fork is not published); see README.
package com.android.volley.network;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.httpstack.HttpStack;
import com.android.volley.request.Request;
import com.android.volley.response.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Performs a request on an HttpStack: a timeout is retried by the request's policy, a 401/403 is
 * an AuthFailureError, another status outside 2xx a ServerError, no answer a NoConnectionError.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            try {
                HttpResponse httpResponse = mHttpStack.performRequest(request,
                        Collections.<String, String>emptyMap());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Header header : httpResponse.getAllHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                HttpEntity entity = httpResponse.getEntity();
                byte[] data = entity == null || entity.getContent() == null
                        ? new byte[0] : readAll(entity.getContent());
                NetworkResponse response = new NetworkResponse(statusCode, data, headers);
                // This stub throws a 401 or 403 at once, while Volley's BasicNetwork first offers
                // it to the request's retry policy as an auth failure.
                if (statusCode == 401 || statusCode == 403) {
                    throw new AuthFailureError(response);
                }
                // Volley's BasicNetwork answers a 304 from the request's cache entry; this stub
                // keeps no cache, so a 304 becomes a ServerError here.
                if (statusCode < 200 || statusCode > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError(e));
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
