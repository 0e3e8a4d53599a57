/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: hands out the
 * community of the running application.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

    private static CommunitySDKImpl sImpl;

    public static synchronized CommunitySDK getCommSDK(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sImpl == null || sImpl.getContext() != appContext) {
            sImpl = new CommunitySDKImpl(appContext);
        }
        return sImpl;
    }
}
