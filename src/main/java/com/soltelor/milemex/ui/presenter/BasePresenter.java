package com.soltelor.milemex.ui.presenter;

import android.content.Context;

import com.soltelor.milemex.application.MileMexApplication;

/**
 * Base of the presenters that a screen attaches to itself and detaches when it goes away.
 */
public class BasePresenter {
    protected Context mContext;
    protected MileMexApplication mileMexApplication;

    public void attach(Context context) {
        mContext = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
    }

    public void detach() {
        mContext = null;
    }
}
