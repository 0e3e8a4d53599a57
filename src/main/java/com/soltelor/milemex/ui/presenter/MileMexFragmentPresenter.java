package com.soltelor.milemex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.soltelor.milemex.application.MileMexApplication;

/**
 * Presenter基类
 *
 */
public abstract class MileMexFragmentPresenter {

	protected Context mContext;
	protected MileMexApplication mileMexApplication;

	/**
	 * Call this before any use of mContext or mileMexApplication.
	 */
	public void attach(Context context) {
		mContext = context;
		mileMexApplication=(MileMexApplication)mContext.getApplicationContext();
	}

	/**
	 * After detach, isActivityAlive returns false; mileMexApplication keeps its value.
	 */
	public void detach() {
		mContext = null;
		
	}

	/*判断当前的Activity是否正在Finishing*/
	protected boolean isActivityAlive() {
	    boolean flag = false;
	    if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            flag = !activity.isFinishing();
        }
	    return flag;
	}
}
