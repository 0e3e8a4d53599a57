// Stand-in for the Volley fork's default retry policy (the fork is not published); see README.
package com.android.volley.retry;

import com.android.volley.error.VolleyError;

/**
 * Retries a timed-out request once, with the timeout doubled.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;

    private int mCurrentTimeoutMs = DEFAULT_TIMEOUT_MS;
    private int mCurrentRetryCount;

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += mCurrentTimeoutMs;
        if (mCurrentRetryCount > DEFAULT_MAX_RETRIES) {
            throw error;
        }
    }
}
