/*
 * Keeps one poetry dialog behind a lazily created shared instance. show reuses the dialog while it
 * is on screen. Otherwise it builds a new one, attaches a dismiss listener and stores it, then
 * shows it. dismiss closes it only while it is showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.soltelor.milemex.ui.R;

/**
 * 诗词对话框单例入口
 */
public class MileMexPoetryDialogUtil {

    /**
     * A dismiss listener clears poetryDialog once the dialog closes. show()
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
            final MileMexPoetryDialog dialog = new MileMexPoetryDialog(context, R.style.dialog_tran);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The identity check stops a late dismissal of an older dialog from clearing
                    // the field after a newer dialog has replaced it.
                    if (poetryDialog == dialog) {
                        poetryDialog = null;
                    }
                }
            });
            // Stored only after the listener is attached, so the comparison above refers to this
            // exact dialog.
            poetryDialog = dialog;
        }
        poetryDialog.show();
        // Set again after show, matching the dialog's own onCreate setting.
        poetryDialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss(){
        if(poetryDialog != null && poetryDialog.isShowing()){
            poetryDialog.dismiss();
        }
    }
}
