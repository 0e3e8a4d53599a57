// Stand-in for the Volley fork's cache entry (the fork is not published); see README.
package com.android.volley.cache;

import java.util.Map;

/**
 * What a response says about its own caching: body, ETag and headers.
 */
public class CacheEntry {
    public byte[] data;
    public String etag;
    public Map<String, String> responseHeaders;
}
