/*
 * Subclass of Fresco's OkHttpNetworkFetcher whose constructor only hands the given OkHttp client
 * to the parent; fetching, cancelling and callbacks all come from the parent.
 */
package com.soltelor.milemex.request;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp.OkHttpNetworkFetcher;
import com.squareup.okhttp.OkHttpClient;

/**
 * Fresco's network layer over the app's OkHttp client.
 */
public class MileMexOkHttpNetworkFetcher extends OkHttpNetworkFetcher {

    public MileMexOkHttpNetworkFetcher(OkHttpClient okHttpClient, Context context) {
        super(okHttpClient);
    }
}
