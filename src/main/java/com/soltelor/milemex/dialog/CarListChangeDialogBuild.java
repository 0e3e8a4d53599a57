/*
 * Builds a full-screen dialog that asks whether to start a road trip with a given car, with a
 * close button and a confirm button wired to one caller-supplied listener. The constructors
 * inflate the layout and size the message text from the screen width. The with methods set the
 * listener and the car name and return this for chaining, and dismiss notifies an optional
 * listener after the dialog closes.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;

public class CarListChangeDialogBuild extends Dialog {

    private OnCarChangeDialogDismissListener onCarChangeDialogDismissListener;
    private MileMexApplication mileMexApplication;
    private View mDialogView;

    private View detailView;
    private View closeBtn;
    private View querenBtn;
    private TextView textView;
    /**
     * Message box size in pixels, computed once in init from the screen width.
     */
    private int messageHeight;
    private int messageWidth;

    public CarListChangeDialogBuild(Context context) {
        super(context);
        init(context);
    }

    public CarListChangeDialogBuild(Context context, int theme) {
        super(context, theme);
        init(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions are set to MATCH_PARENT so the dialog window covers the screen and the
        // layout positions its content inside it.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    private void init(Context context) {
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The text box width is the screen width less 120 dp, and its height keeps a 112:255
        // ratio; on a 1080 px screen where 120 dp is 360 px, the width is 720 and the height is
        // 720*112/255 = 316 after integer division.
        messageWidth = screenWidth - ScreenUtils.dip2px(context, 120.0F);
        messageHeight = messageWidth * 112 / 255;

        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        mDialogView = View.inflate(context, R.layout.dialog_change_user_car_layout, null);
        detailView = mDialogView.findViewById(R.id.detail_view);
        closeBtn = mDialogView.findViewById(R.id.close_btn);
        querenBtn = mDialogView.findViewById(R.id.queren_btn);
        // This id comes from com.milemex.R, not the app's R.
        textView = (TextView) mDialogView.findViewById(com.milemex.R.id.text);
        // This cast requires the text view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

        layoutParams.width = messageWidth;
        layoutParams.height = messageHeight;

        textView.setLayoutParams(layoutParams);
        // The content view is set here, before onCreate, so the views looked up above are the ones
        // displayed.
        setContentView(mDialogView);
    }

    /**
     * @param listener
     * @return
     * @description 给dialog里面的控件添加事件
     */
    public CarListChangeDialogBuild withBtnOnClickListener(View.OnClickListener listener) {
        // Both buttons share one listener, which must tell them apart by view id.
        closeBtn.setOnClickListener(listener);
        querenBtn.setOnClickListener(listener);
        return this;
    }


    /**
     * @param car
     * @return
     * @description 显示需要更换的车辆信息
     */
    public CarListChangeDialogBuild withCar(CarModel car) {
        // car must be non-null; for a car named X the message reads 启动车辆"X"开始自驾旅行？.
        String des = new StringBuffer("启动车辆")
                .append("\"").append(car.getCarName())
                .append("\"").append("开始自驾旅行？")
                .toString();
        textView.setText(des);

        return this;
    }


    public CarListChangeDialogBuild withOnCarChangeDialogDismissListener(OnCarChangeDialogDismissListener onCarChangeDialogDismissListener) {
        this.onCarChangeDialogDismissListener = onCarChangeDialogDismissListener;
        return this;
    }

    /**
     * @param view
     * @param object
     * @description 判断控件是否需要隐藏，当控件的值为null的时候，不显示
     */
    private void toggleView(View view, Object object) {
        // Uses INVISIBLE rather than GONE, so a hidden view keeps its space in the layout.
        if (object == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void dismiss() {
        // The listener is told only after the window has closed, whether the dismissal comes from
        // the caller or from code inside the dialog.
        super.dismiss();

        if (onCarChangeDialogDismissListener != null) {
            onCarChangeDialogDismissListener.onDialogDismiss();
        }
    }

    public interface OnCarChangeDialogDismissListener {
        void onDialogDismiss();
    }

}
