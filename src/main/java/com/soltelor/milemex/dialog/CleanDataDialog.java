/*
 * Provides a full-screen dialog for clearing data, with a close button handled internally and left
 * and right buttons whose clicks go to a caller-supplied listener. The close button dismisses the
 * dialog itself, and each call to dismiss then notifies an optional OnCleanDialogDismissListener.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltelor.milemex.ui.R;

public class CleanDataDialog extends Dialog implements View.OnClickListener {

    private View left;
    private View right;
    private ImageView closeBtn;
    private View mDialogView;
    private OnCleanDialogDismissListener onCleanDialogDismissListener;

    public CleanDataDialog(Context context) {
        super(context);
        init(context);
    }

    public CleanDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CleanDataDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_clean_data_layout, null);
        closeBtn = (ImageView) mDialogView.findViewById(R.id.close_btn);
        left = mDialogView.findViewById(R.id.clean_left_btn);
        right = mDialogView.findViewById(R.id.clean_right_btn);
        // Only the close button is wired here; the left and right buttons have no listener until
        // setmOnClickListener is called.
        closeBtn.setOnClickListener(this);

        setContentView(mDialogView);
    }

    @Override
    public void onClick(View v) {
        // Only close_btn is handled, and any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, so the listener is notified after the dialog has closed.
        super.dismiss();
        if (onCleanDialogDismissListener != null) {
            onCleanDialogDismissListener.onDismiss();
        }
    }

    public void setOnCleanDialogDismissListener(OnCleanDialogDismissListener onCleanDialogDismissListener) {
        this.onCleanDialogDismissListener = onCleanDialogDismissListener;
    }

    /**
     * Both action buttons share this listener, which must tell them apart by view id.
     */
    public void setmOnClickListener(View.OnClickListener onClickListener) {
        left.setOnClickListener(onClickListener);
        right.setOnClickListener(onClickListener);
    }

    public interface OnCleanDialogDismissListener {
        void onDismiss();
    }
}
