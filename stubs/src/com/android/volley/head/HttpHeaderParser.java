// Stand-in for the Volley fork's header parser (the fork is not published); see README.
package com.android.volley.head;

import com.android.volley.cache.CacheEntry;
import com.android.volley.response.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static CacheEntry parseCacheHeaders(NetworkResponse response) {
        CacheEntry entry = new CacheEntry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers.get("ETag");
        return entry;
    }

    /**
     * The charset parameter of Content-Type, or UTF-8 when none is given.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
