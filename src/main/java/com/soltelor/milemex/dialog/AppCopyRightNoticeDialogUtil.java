/*
 * Manages a single AppCopyRightNoticeDialog through a lazily created shared instance. show reuses
 * a visible dialog or builds a new one from the given context, and onDialogDismiss drops the
 * reference so a later show creates another.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.ui.R;

public class AppCopyRightNoticeDialogUtil implements AppCopyRightNoticeDialog.OnDialogDismissListener {

    private static AppCopyRightNoticeDialogUtil instance;
    private AppCopyRightNoticeDialog dialog;

    public static AppCopyRightNoticeDialogUtil getInstance() {
        if (instance == null) {
            synchronized (AppCopyRightNoticeDialogUtil.class) {
                if (instance == null) {
                    instance = new AppCopyRightNoticeDialogUtil();
                }
            }
        }
        return instance;
    }

    public AppCopyRightNoticeDialogUtil() {
    }


    /**
     * @param context
     * @description 显示提示信息
     */
    public void show(Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AppCopyRightNoticeDialog(context, R.style.dialog_untran);
        }
        dialog.withOnDialogDismissListener(this)
                .show();
    }


    /**
     * @description 消失Dialog
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        // Registered with the dialog in show, so this runs on each dismissal and lets the next
        // show build a fresh dialog bound to the current context.
        dialog = null;
    }
}
