/*
 * Provides a full-screen dialog with a message and a left and a right button, filled in by
 * separate setter calls before show. Both buttons share one click listener and carry an int under
 * the dialog_btn_tag key, so the listener can read which kind of dialog was clicked.
 * withBtnClickListener resets that tag to 0, so withBtnTag must be called after it to take effect.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class CarMedalCommDialog extends Dialog {
    private TextView messageView;
    private TextView leftBtn;
    private TextView rightBtn;
    private View mDialogView;


    public CarMedalCommDialog(Context context) {
        super(context);
        init(context);
    }

    public CarMedalCommDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CarMedalCommDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        mDialogView = View.inflate(context, R.layout.milemex_dialog_car_medal_comm_layout, null);
        // The message view is looked up with an id from the com.milemex R class, while the buttons
        // use the app's ids.
        messageView = (TextView) mDialogView.findViewById(com.milemex.R.id.text);
        leftBtn = (TextView) mDialogView.findViewById(R.id.ext_left_btn);
        rightBtn = (TextView) mDialogView.findViewById(R.id.ext_right_btn);
        setContentView(mDialogView);

    }

    /**
     * @param listener
     * @description 给dialog里面的控件添加事件
     */
    public void withBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        // A default tag of 0 is set on both buttons here, and a later withBtnTag call overwrites
        // it.
        leftBtn.setTag(R.id.dialog_btn_tag, 0);

        rightBtn.setOnClickListener(listener);
        rightBtn.setTag(R.id.dialog_btn_tag, 0);

    }


    /**
     * @param btnTag
     * @description 标记Dialog类型，有的Dialog需要进一步的操作，使用接口回调执行；有的Dialog不需要执行任何操作
     * 根据不同的类型对左右按钮进行标记
     */
    public void withBtnTag(int btnTag) {
        leftBtn.setTag(R.id.dialog_btn_tag, btnTag);

        rightBtn.setTag(R.id.dialog_btn_tag, btnTag);
    }


    /**
     * @param leftText
     * @param rightText
     * @description 显示左右按钮并设置按钮文字
     */
    public void withBtnsText(String leftText, String rightText) {
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        // Null or empty text becomes an empty label, but the button is still made visible.
        leftBtn.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
        rightBtn.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
    }


    /**
     * @param message
     * @description 显示提示信息
     */
    public void withMessage(String message) {
        messageView.setText(message);
    }


    public interface OnCommonDialogDismissListener {
        void onCommonDialogDismiss();
    }
}
