package com.soltelor.milemex.ui.presenter;

import android.content.Context;

import com.soltelor.milemex.application.MileMexApplication;
import com.umeng.comm.core.CommunitySDK;

/**
 * Base of the presenters that a screen attaches to itself and detaches when it goes away.
 */
public class BasePresenter {
    protected Context mContext;
    protected MileMexApplication mileMexApplication;
    protected CommunitySDK mCommunitySDK;

    public void attach(Context context) {
        mContext = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        mCommunitySDK = mileMexApplication.getCommunitySDK();
    }

    public void detach() {
        mContext = null;
    }
}
