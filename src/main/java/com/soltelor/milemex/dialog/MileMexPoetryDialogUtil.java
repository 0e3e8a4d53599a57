package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.ui.R;

/**
 * 诗词对话框单例入口
 */
public class MileMexPoetryDialogUtil {

    /**
     * No dismiss listener is set, so poetryDialog can still point at a closed dialog. show()
     * rebuilds it whenever it is not showing.
     */
    private static MileMexPoetryDialogUtil instance;

    public MileMexPoetryDialog poetryDialog;

    public MileMexPoetryDialogUtil(){

    }

    public static MileMexPoetryDialogUtil getInstance(){
        if(instance == null){
            synchronized (MileMexPoetryDialogUtil.class){
                if(instance == null){
                    instance = new MileMexPoetryDialogUtil();
                }
            }
        }
        return instance;
    }

    public void show(Context context){
        if(poetryDialog == null || !poetryDialog.isShowing()){
            poetryDialog = new MileMexPoetryDialog(context, R.style.dialog_tran);
        }
        // If the dialog is already showing, show() is called again on the same instance.
        poetryDialog.show();
        poetryDialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss(){
        if(poetryDialog != null && poetryDialog.isShowing()){
            poetryDialog.dismiss();
        }
    }
}
