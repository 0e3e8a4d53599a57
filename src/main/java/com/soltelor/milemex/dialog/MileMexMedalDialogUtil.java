/*
 * Keeps one medal dialog behind a lazily created shared instance. show reuses the dialog while it
 * is on screen, binding the new medal into it, and otherwise builds a new one. dimiss closes it
 * only while it is showing, and the dismissal callback clears the field so the next show starts
 * over.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.R;

/**
 * 勋章对话框工具类
 */
public class MileMexMedalDialogUtil implements DialogDismissListener {

    private static MileMexMedalDialogUtil instance;

    public MileMexMedalDialog medalDialog;

    public MileMexMedalDialogUtil(){

    }

    public static MileMexMedalDialogUtil getInstance(){
        if(instance == null){
            synchronized (MileMexMedalDialogUtil.class){
                if(instance == null){
                    instance = new MileMexMedalDialogUtil();
                }
            }
        }
        return  instance;
    }

    public void show(Context context,MedalModel medalModel){
        if(medalDialog == null || !medalDialog.isShowing()){
            medalDialog = new MileMexMedalDialog(context, R.style.dialog_untran);
        }
        // withMedal runs before the listener is set and before show, so the views and action tag
        // are filled by the time the dialog appears.
        medalDialog.withMedal(medalModel).withDialogDismissListener(this).show();
    }

    public void dimiss(){
        if(medalDialog != null && medalDialog.isShowing()){
            medalDialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        if(medalDialog != null){
            medalDialog = null;
        }
    }
}
