/*
 * Shows a full-screen dialog from a layout that must contain close_btn. The button dismisses the
 * dialog, and every dismiss then calls the optional DialogDismissListener. Subclasses pass their
 * own layout through the protected constructor.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

/**
 * 关于对话框：全屏显示关于内容，关闭按钮关闭，关闭后通知监听者
 */
public class AppAboutDialog extends Dialog implements View.OnClickListener {

    private DialogDismissListener onDialogDismissListener;

    public AppAboutDialog(Context context, int themeResId) {
        this(context, themeResId, R.layout.activity_about_layout);
    }

    protected AppAboutDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        findViewById(R.id.close_btn).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns this so the call can be chained onto construction; passing null removes the
     * listener.
     */
    public AppAboutDialog withOnDialogDismissListener(DialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs after the dialog has closed, both for the close button and for any
        // other call to dismiss.
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDialogDismiss();
        }
    }

    public interface OnDialogDismissListener extends DialogDismissListener {
    }
}
