/*
 * Singleton that opens at most one tracked FeedShareDialog. It registers itself as a dismiss
 * listener on each new dialog so it can drop the reference once that dialog closes.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.ui.R;

public class FeedShareDialogUtil implements FeedShareDialog.OnShareDialogDismissListener {
    private static FeedShareDialogUtil instance;

    /**
     * Public, so other code can reach the current dialog; null when none has been created or after
     * dismissal.
     */
    public FeedShareDialog shareDialog;

    public static FeedShareDialogUtil getInstance() {
        if (instance == null) {
            synchronized (FeedShareDialogUtil.class) {
                if (instance == null) {
                    instance = new FeedShareDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showShareDialog(Context context, View.OnClickListener listener) {
        // The click listener is applied only when a new dialog is built; while one is showing, the
        // listener argument is ignored.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new FeedShareDialog(context, R.style.dialog_untran);
            shareDialog.setmOnClickListener(listener);
            shareDialog.addOnShareDialogDismissListener(this);
        }
        shareDialog.show();
    }

    public void showShareDialog(Context context, View.OnClickListener listener, FeedShareDialog.OnShareDialogDismissListener onShareDialogDismissListener) {
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new FeedShareDialog(context, R.style.dialog_untran);
            shareDialog.setmOnClickListener(listener);
            shareDialog.addOnShareDialogDismissListener(this);
        }
        // Added on every call, even when the showing dialog is reused, so repeated calls register
        // it again and it is notified once per registration.
        shareDialog.addOnShareDialogDismissListener(onShareDialogDismissListener);
        shareDialog.show();
    }


    public void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void OnShareDialogDismiss() {
        if (shareDialog != null) {
            shareDialog = null;
        }
    }
}
