/*
 * Keeps one shared AppAboutDialog at a time. show builds a new dialog when none is held or the
 * held one is not showing, and the dialog's dismiss callback clears the reference so the next show
 * starts fresh.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.ui.R;

public class AppAboutDialogUtil implements AppAboutDialog.OnDialogDismissListener {

    private static AppAboutDialogUtil instance;
    private AppAboutDialog aboutDialog;

    public static AppAboutDialogUtil getInstance() {
        if (instance == null) {
            synchronized (AppAboutDialogUtil.class) {
                if (instance == null) {
                    instance = new AppAboutDialogUtil();
                }
            }
        }
        return instance;
    }

    public AppAboutDialogUtil() {
    }


    /**
     * @param context
     * @description 显示提示信息
     */
    public void show(Context context) {
        // A dialog that is already visible is reused and shown again, so repeated calls do not
        // stack windows; context is used only when a new dialog is built.
        if (aboutDialog == null || !aboutDialog.isShowing()) {
            aboutDialog = new AppAboutDialog(context, R.style.dialog_untran);
        }
        aboutDialog.withOnDialogDismissListener(this)
                .show();
    }


    /**
     * @description 消失Dialog
     */
    public void dismiss() {
        if (aboutDialog != null && aboutDialog.isShowing()) {
            aboutDialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        aboutDialog = null;
    }
}
