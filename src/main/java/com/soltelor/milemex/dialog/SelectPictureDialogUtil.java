/*
 * Singleton that shows the picture-source dialog, reusing the one on screen or otherwise creating
 * a new one with the dialog_untran style. It registers itself as the dialog's dismiss listener,
 * and onDialogDismiss clears the stored dialog so the next show builds a new one. dismiss only
 * acts on a dialog that is currently showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

public class SelectPictureDialogUtil implements DialogDismissListener {
    private SelectPictureDialog mDialog;
    private static SelectPictureDialogUtil instance;

    public static SelectPictureDialogUtil getInstance() {
        if (instance == null) {
            synchronized (SelectPictureDialogUtil.class) {
                if (instance == null)
                    instance = new SelectPictureDialogUtil();
            }
        }
        return instance;
    }

    public void show(Context context, View.OnClickListener onClickListener) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new SelectPictureDialog(context, R.style.dialog_untran);
        }
        mDialog.withBtnOnClickListener(onClickListener).withDialogDismissListener(this).show();
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss() {
        if (mDialog != null) if (mDialog.isShowing()) mDialog.dismiss();
    }

    @Override
    public void onDialogDismiss() {
        // Any dismissal routed through SelectPictureDialog.dismiss lands here.
        mDialog = null;
    }
}
