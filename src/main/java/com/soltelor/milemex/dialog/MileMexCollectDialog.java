/*
 * Dialog whose whole inflated layout acts as one button: a click anywhere on it dismisses it.
 * Dismissing then tells the optional listener. withDismissListener returns the dialog so it can be
 * chained after the constructor.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

/**
 * 收藏成功对话框；点击任意处关闭
 */
public class MileMexCollectDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null unless withDismissListener is called; dismiss then skips the callback.
     */
    private DialogDismissListener dialogDismissListener;

    public MileMexCollectDialog(Context context, int themeResId) {
        super(context, themeResId);
        View dialogView = View.inflate(context, R.layout.milemex_dialog_collect_layout, null);
        // The listener sits on the root view, so a tap on any part of the content closes the
        // dialog.
        dialogView.setOnClickListener(this);
        setContentView(dialogView);
    }

    public MileMexCollectDialog withDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    /**
     * The listener runs after super.dismiss, so the util drops its reference to a closed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
