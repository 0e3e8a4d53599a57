/*
 * Full-screen dialog built from one inflated layout that holds a message view and either a
 * two-button row or a single centered button. init sizes the message view from the screen width,
 * callers then configure the dialog with the with* methods, and dismiss notifies one optional
 * listener after closing. All three buttons share one click listener and carry the same integer
 * tag, so whichever button is clicked, the listener sees the same tag value.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;

public class CommonDialog extends Dialog {
    private OnCommonDialogDismissListener onCommonDialogDismissListener;

    private View mDialogView;
    private TextView messageView;
    private View oneLayout, twoLayout;
    private TextView leftBtn, rightBtn, centerBtn;

    private int messageWidth, messageHeight;

    public CommonDialog(Context context) {
        super(context);
        init(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Message width is the screen width less 120 dp, and the height keeps a 112:255 ratio
        // using integer division. For example, a 1080 px screen where 120 dp comes to 360 px gives
        // a width of 720 and a height of 80640/255 = 316.
        messageWidth = screenWidth - ScreenUtils.dip2px(context,120);

        messageHeight = (messageWidth * 112) / 255;

        mDialogView = View.inflate(context, R.layout.milemex_dialog_common_layout, null);

        messageView = (TextView) mDialogView.findViewById(R.id.message);
        // The cast requires the message view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        params.width = messageWidth;
        params.height = messageHeight;
        messageView.setLayoutParams(params);

        leftBtn = (TextView) mDialogView.findViewById(R.id.dialog_left_btn);
        rightBtn = (TextView) mDialogView.findViewById(R.id.dialog_right_btn);
        centerBtn = (TextView) mDialogView.findViewById(R.id.dialog_center_btn);

        twoLayout = mDialogView.findViewById(R.id.two_layout);
        oneLayout = mDialogView.findViewById(R.id.one_layout);

        this.setContentView(mDialogView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Resets every button tag to 0, so withBtnTag must be called after this or its value is
     * overwritten.
     */
    public void withBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        leftBtn.setTag(R.id.dialog_btn_tag,0);
        rightBtn.setOnClickListener(listener);
        rightBtn.setTag(R.id.dialog_btn_tag,0);
        centerBtn.setOnClickListener(listener);
        centerBtn.setTag(R.id.dialog_btn_tag,0);
    }

    public void withBtnTag(int position){
        leftBtn.setTag(R.id.dialog_btn_tag,position);
        rightBtn.setTag(R.id.dialog_btn_tag,position);
        centerBtn.setTag(R.id.dialog_btn_tag,position);
    }


    /**
     * Switches to the two-button row and hides the single-button one; null or empty text becomes
     * an empty label.
     */
    public void withBtnsText(String leftBtnTxt, String rightBtnTxt) {
        oneLayout.setVisibility(View.GONE);

        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);

        leftBtn.setText(TextUtils.isEmpty(leftBtnTxt) ? "" : leftBtnTxt);
        rightBtn.setText(TextUtils.isEmpty(rightBtnTxt) ? "" : rightBtnTxt);
    }


    /**
     * The reverse of withBtnsText: only the centered button is shown.
     */
    public void withCenterBtnTxt(String centerBtnTxt) {
        twoLayout.setVisibility(View.GONE);

        oneLayout.setVisibility(View.VISIBLE);

        centerBtn.setText(TextUtils.isEmpty(centerBtnTxt) ? "" : centerBtnTxt);
    }


    public void withMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(onCommonDialogDismissListener!=null){
            onCommonDialogDismissListener.onCommonDialogDismiss();
        }
    }

    public void withOnCommonDialogDismissListener(OnCommonDialogDismissListener listener) {
        onCommonDialogDismissListener = listener;
    }

    public interface OnCommonDialogDismissListener {
        public void onCommonDialogDismiss();
    }
}
