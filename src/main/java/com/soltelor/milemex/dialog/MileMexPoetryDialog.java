/*
 * Shows a poetry panel in a full-width dialog whose two parts are sized from the screen width, so
 * they keep the same proportions on any device. init inflates the layout, sets the top and bottom
 * heights in proportion to a 720-wide design and wires the close image. onCreate makes the window
 * full width and as tall as its content. Tapping the close image or outside the panel closes it.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;

/**
 * 诗词对话框
 */
public class MileMexPoetryDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;

    private MileMexApplication mileMexApplication;

    private View topLayout;
    private View bottomLayout;

    private View actionImg;

    private int screenWidth;

    public MileMexPoetryDialog(Context context) {
        super(context);
        init(context);
    }

    public MileMexPoetryDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MileMexPoetryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    private void init(Context context){
        screenWidth = ScreenUtils.getScreenWidth(context);

        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        mDialogView = View.inflate(context, R.layout.dialog_poetry_layout, null);

        topLayout = mDialogView.findViewById(R.id.top_layout);
        bottomLayout = mDialogView.findViewById(R.id.bottom_layout);
        // 720*500
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // On a 1080-pixel-wide screen the top becomes 1080*500/720 = 750 pixels; multiplying
        // before dividing leaves integer rounding to the last step.
        topParams.height = screenWidth * 500/720;
        topLayout.setLayoutParams(topParams);
        // Both casts need the top and bottom views to sit directly in a LinearLayout; the bottom
        // gets 140/720 of the width, 210 pixels on the same 1080 screen.
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.height = screenWidth * 140/720;
        bottomLayout.setLayoutParams(bottomParams);

        actionImg = mDialogView.findViewById(R.id.action_img);
        actionImg.setOnClickListener(this);
        setContentView(mDialogView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
           // Only the close image is registered, so any click here closes the dialog.
           dismiss();
    }
}
