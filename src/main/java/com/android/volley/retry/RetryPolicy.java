package com.android.volley.retry;

import com.android.volley.error.VolleyError;

/**
 * Retry policy for a request.
 * 设置超时的请求
 */
public interface RetryPolicy {
    /**
     * Returns the current timeout (used for logging).
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count (used for logging).
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error code of the last attempt.
     */
    public void retry(VolleyError error) throws VolleyError;
}
