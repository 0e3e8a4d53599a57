package com.soltelor.milemex.request;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

/**
 * Factory for creating ImagePipelineConfig using OkHttp as network layer.
 *
 */
public class OkHttpImagePipelineConfigFactory {

    /**
     * Creates a config builder using the given OkHttp client.
     *
     * @param context the context
     * @return A config builder backed by OkHttp
     */
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        // Returns the builder rather than a built config, so callers can add settings; network
        // fetches go through MileMexOkHttpNetworkFetcher.
        return ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new MileMexOkHttpNetworkFetcher(okHttpClient, context));
    }
}
