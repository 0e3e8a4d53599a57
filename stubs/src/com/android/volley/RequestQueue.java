// Stand-in for the Volley fork's request queue (the fork is not published); see README.
package com.android.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.deliver.ResponseDelivery;
import com.android.volley.error.NoNetError;
import com.android.volley.error.VolleyError;
import com.android.volley.network.Network;
import com.android.volley.request.Request;
import com.android.volley.response.NetworkResponse;
import com.android.volley.response.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each added request on a pool of network threads and posts the parsed result, or the
 * error, through the delivery. A request whose context sees no connected network fails with
 * NoNetError without being sent.
 */
public class RequestQueue {
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final ExecutorService mDispatchers = Executors.newFixedThreadPool(
            DEFAULT_NETWORK_THREAD_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Volley");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
    }

    /**
     * Unlike the public Volley RequestQueue, which holds requests until start() is called and
     * checks its cache first, this stub needs no start() and has no cache, so each added request
     * goes straight to a network thread.
     */
    public <T> Request<T> add(final Request<T> request) {
        mDispatchers.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    private void dispatch(Request<?> request) {
        if (request.isCanceled()) {
            return;
        }
        if (!isNetworkConnected(request.getContext())) {
            mDelivery.postError(request, new NoNetError());
            return;
        }
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            Response<?> response = request.parseNetworkResponse(networkResponse);
            mDelivery.postResponse(request, response);
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (RuntimeException e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }

    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
