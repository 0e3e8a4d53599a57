/*
 * Single shared entry point that holds at most one MileMexShareDialog. It registers itself as that
 * dialog's dismiss listener, so the reference is cleared whenever the dialog closes. A new dialog
 * is built only when none is held or the held one is not showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.ui.R;

public class MileMexShareDialogUtil implements DialogDismissListener {
    public MileMexShareDialog shareDialog;
    private static MileMexShareDialogUtil instance;

    public static MileMexShareDialogUtil getInstance() {
        if (instance == null) {
            synchronized (MileMexShareDialogUtil.class) {
                if (instance == null) {
                    instance = new MileMexShareDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showShareDialog(Context context, MileMexShareInfo shareInfo, int from) {
        // Share info is applied only to a newly built dialog; calling again while one is showing
        // keeps the old info but updates from.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new MileMexShareDialog(context, R.style.dialog_untran);
            shareDialog.setShareInfo(shareInfo);
            shareDialog.withDialogDismissListener(this);
        }
        shareDialog.setFrom(from);
        shareDialog.show();
        // Turned on again after show, matching the dialog's own setting from init and onCreate.
        shareDialog.setCanceledOnTouchOutside(true);

    }

    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        // Called from MileMexShareDialog.dismiss().
        shareDialog = null;
    }
}
