/*
 * Bottom-anchored, full-screen dialog whose camera, photo and cancel views come from one inflated
 * layout. Each constructor runs init, which inflates and attaches the content, so
 * withBtnOnClickListener can wire the views straight after construction. The caller's listener
 * handles camera and photo, while cancel goes to this dialog's own onClick, which dismisses it.
 * Overriding dismiss lets a registered DialogDismissListener hear about each dismissal that passes
 * through this method.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

public class SelectPictureDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private View cameraView, photoView, cancelView;
    private static Context tmpContext;

    public SelectPictureDialog(Context context) {
        super(context);
        init(context);
    }

    public SelectPictureDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected SelectPictureDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_select_picturelayout, null);
        cameraView = mDialogView.findViewById(R.id.from_camera);
        photoView = mDialogView.findViewById(R.id.from_photo);
        cancelView = mDialogView.findViewById(R.id.cancel_btn);
        setContentView(mDialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made to fill the screen and sit at the bottom. setFlags with a zero value
        // under the FLAG_DIM_BEHIND mask clears that flag, so the content behind is not darkened.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.share_dialog_animation);
    }

    public SelectPictureDialog withBtnOnClickListener(View.OnClickListener onClickListener) {
        this.cameraView.setOnClickListener(onClickListener);
        this.photoView.setOnClickListener(onClickListener);
        // Cancel always gets this dialog as its listener, whatever is passed in, so it dismisses;
        // the passed listener alone decides what camera and photo clicks do.
        this.cancelView.setOnClickListener(this);
        return this;
    }

    private DialogDismissListener dialogDismissListener;

    public SelectPictureDialog withDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }
}
