/*
 * Shows a full-screen loading indicator that a tap outside cannot close. Every constructor
 * inflates the layout and gives the animated image view its loading drawable, and onCreate
 * stretches the window to the whole screen. dismiss closes the window and then notifies the single
 * registered dismiss listener, which is how the loading util learns to drop its reference.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.AminalImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class MileMexLoadingDialog extends Dialog {

    private View mDialogView;

    private MileMexApplication mileMexApplication;

    private AminalImageView loadingView;

    private SimpleDraweeView loadingGifView;

    private DialogDismissListener dialogDismissListener;

    public MileMexLoadingDialog(Context context) {
        super(context);
        init(context);
    }

    public MileMexLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected MileMexLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Keeps outside touches ignored after creation; init sets the same flag earlier.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is gone; the listener stays null unless withDialogDismissListener
        // was called.
        if(dialogDismissListener != null){
            dialogDismissListener.onDialogDismiss();
        }
    }

    private void init(Context context){
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        mDialogView = View.inflate(context, R.layout.milemex_dialog_loading_layout, null);
        loadingView = (AminalImageView) mDialogView.findViewById(R.id.loading);
        loadingGifView = (SimpleDraweeView) mDialogView.findViewById(R.id.loading_gif);
        // Assigns the loading drawable to the animated view at construction, before the dialog is
        // shown.
        loadingView.setImageResource(R.drawable.milemex_loading);
        setCanceledOnTouchOutside(false);
        setContentView(mDialogView);
    }

    /**
     * Unlike the other dialogs' with-methods this returns nothing, so it cannot be chained.
     */
    public void withDialogDismissListener(DialogDismissListener dialogMonitorListener){
        this.dialogDismissListener = dialogMonitorListener;
    }
}
