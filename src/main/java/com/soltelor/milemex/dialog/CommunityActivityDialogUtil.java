/*
 * Singleton that keeps at most one tracked CommunityActivityDialog. A call made while one is
 * showing refills that dialog with the new activity instead of opening another; otherwise a new
 * dialog is built with the given context. The dismiss callback clears the reference so the next
 * call creates a fresh dialog.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.model.CommunityActivity;
import com.soltelor.milemex.ui.R;

public class CommunityActivityDialogUtil implements CommunityActivityDialog.OnActivityDismissListener{
    private static CommunityActivityDialogUtil instance;

    private CommunityActivityDialog activityDialog;

    public static CommunityActivityDialogUtil getInstance(){
        if(instance==null){
            synchronized (CommunityActivityDialogUtil.class){
                if(instance==null){
                    instance = new CommunityActivityDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showCommunityActivityDialog(Context context,CommunityActivity activity){
        if(activityDialog==null || !activityDialog.isShowing()){
            activityDialog = new CommunityActivityDialog(context,R.style.dialog_untran);
        }
        // The dismiss listener is registered again on every call, replacing any previous one.
        activityDialog.withCommunityActivity(activity).withDismissListener(this).show();
    }

    public void dismiss(){
        if(activityDialog!=null && activityDialog.isShowing()){
            activityDialog.dismiss();
        }
    }

    @Override
    public void onDismissListener() {
        activityDialog = null;
    }
}
