/*
 * Tracks a single collect dialog behind a lazily created shared instance. show builds a new dialog
 * unless the tracked one is still on screen, registers itself as the dismiss listener and shows
 * it. dismiss closes it only while it is showing, and the dismissal callback clears the field so a
 * later show creates a new dialog.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

/**
 * 收藏集成dialog util
 */
public class MileMexCollectDialogUtil implements DialogDismissListener{

    private static MileMexCollectDialogUtil instance;

    /**
     * Public, so other code can read or replace it; null after each dismissal until the next show.
     */
    public MileMexCollectDialog collectDialog;

    public MileMexCollectDialogUtil (){

    };

    public static MileMexCollectDialogUtil getInstance(){
        if(instance == null){
            synchronized (MileMexCollectDialogUtil.class){
                if(instance == null){
                    instance = new MileMexCollectDialogUtil();
                }
            }
        }
        return instance;
    }

    public void show(Context context){
        if(collectDialog == null || !collectDialog.isShowing()){
            collectDialog = new MileMexCollectDialog(context, R.style.dialog_untran);
        }
        collectDialog.withDismissListener(this);
        collectDialog.show();
        collectDialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss(){
        if(collectDialog != null && collectDialog.isShowing()){
            collectDialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        if(collectDialog != null){
            collectDialog = null;
        }
    }
}
