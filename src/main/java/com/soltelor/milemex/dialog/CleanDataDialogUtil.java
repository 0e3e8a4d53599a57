/*
 * Keeps a single clean-data dialog behind a process-wide singleton. showDialog reuses a dialog
 * that is still showing, or else builds a new one with the given context, then wires the click
 * listener and itself as the dismiss listener before showing it. onDismiss drops the reference so
 * the next call starts fresh.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.ui.R;

/**
 * 清除数据对话框工具类
 *
 */
public class CleanDataDialogUtil implements CleanDataDialog.OnCleanDialogDismissListener {
    private static CleanDataDialogUtil instance;

    private CleanDataDialog cleanDataDialog;

    public static CleanDataDialogUtil getInstance() {
        if (instance == null) {
            synchronized (CleanDataDialogUtil.class) {
                if (instance == null) {
                    instance = new CleanDataDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context context, View.OnClickListener listener) {
        // A dialog that is already showing is reused as is, so the context passed in is then
        // ignored.
        if (cleanDataDialog == null || !cleanDataDialog.isShowing()) {
            cleanDataDialog = new CleanDataDialog(context, R.style.dialog_untran);
        }
        show(listener);
    }

    private void show(View.OnClickListener listener) {
        cleanDataDialog.setmOnClickListener(listener);
        cleanDataDialog.setOnCleanDialogDismissListener(this);
        cleanDataDialog.show();
    }

    public void dismiss(){
        if(cleanDataDialog!=null && cleanDataDialog.isShowing()){
            cleanDataDialog.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if(cleanDataDialog!=null){
            cleanDataDialog = null;
        }
    }
}
