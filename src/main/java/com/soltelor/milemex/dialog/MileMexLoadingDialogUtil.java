/*
 * Shows one loading dialog at a time through a lazily created shared instance. show does nothing
 * while the tracked dialog is visible; otherwise it builds, wires and shows a new one. dismiss
 * closes it, and the dialog's callback clears the field so the next show creates a new dialog.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.util.Log;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

/**
 * 自定义loading对话框
 */
public class MileMexLoadingDialogUtil implements DialogDismissListener{

    private MileMexLoadingDialog loadingDialogBuild;

    private static MileMexLoadingDialogUtil instance;

    public MileMexLoadingDialogUtil(){

    }

    public static MileMexLoadingDialogUtil getInstance(){
        if(instance == null){
            synchronized (MileMexLoadingDialogUtil.class){
                if(instance == null){
                    instance = new MileMexLoadingDialogUtil();
                }
            }
        }
        return instance;
    }

    public void show(final Context mContext){
        // Repeated show calls while loading is visible do nothing, so callers never stack
        // indicators.
        if(loadingDialogBuild == null || !loadingDialogBuild.isShowing()){
            loadingDialogBuild = new MileMexLoadingDialog(mContext,R.style.dialog_tran);
            loadingDialogBuild.withDialogDismissListener(this);
            loadingDialogBuild.show();
        }
    }

    public void dismiss(){
        if(loadingDialogBuild != null && loadingDialogBuild.isShowing()){
            Log.d(MileMexLoadingDialogUtil.class.getSimpleName(), "dismiss()");
            // Any exception from closing is discarded, so dismiss never throws to its caller.
            try {
                loadingDialogBuild.dismiss();
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onDialogDismiss() {
        // Reached through the dialog's dismiss override, including dismissals not started by this
        // util.
        loadingDialogBuild = null;
    }

}
