/*
 * Base presenter for activities: it keeps the given context and the application object, leaves the
 * lifecycle hooks empty for subclasses to override, and reports whether the activity is still
 * running.
 */
package com.soltelor.milemex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.soltelor.milemex.application.MileMexApplication;

public class MileMexActivityPresenter implements BaseActivityPresenter{

    protected Context mContext;
    protected MileMexApplication mileMexApplication;
    
    public MileMexActivityPresenter(Context context){
        mContext = context;
        // This cast throws ClassCastException unless the application class is MileMexApplication.
        mileMexApplication=(MileMexApplication)context.getApplicationContext();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onDestroy() {
        
    }
    
    
    /*判断当前的Activity是否正在Finishing*/
    public boolean isActivityAlive() {
        // Stays false when the context is not an Activity, for example an application context,
        // since there is no finishing state to check.
        boolean flag = false;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            flag = !activity.isFinishing();
        }
        
        return flag;
    }

}
