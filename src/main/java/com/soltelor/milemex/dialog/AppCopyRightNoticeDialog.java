package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.ui.R;

/**
 * 版权声明对话框：全屏显示版权及推广说明，关闭按钮关闭，关闭后通知监听者
 */
public class AppCopyRightNoticeDialog extends AppAboutDialog {

    public AppCopyRightNoticeDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.activity_copy_right_layout);
    }

    /**
     * Adds no methods to DialogDismissListener; it only gives callers a name scoped to this
     * dialog.
     */
    public interface OnDialogDismissListener extends DialogDismissListener {
    }
}
