// Stand-in for the Volley fork's delivery (the fork is not published); see README.
package com.android.volley.deliver;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;

/**
 * Delivers results on the main looper; a request cancelled meanwhile gets nothing.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Volley's ExecutorDelivery also finishes the request at this point and after
                // delivery, taking it off its queue; this stub only skips the delivery.
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    ((Request<Object>) request).deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error), null);
    }
}
