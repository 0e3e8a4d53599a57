/*
 * Shows at most one car-change dialog through a shared instance, passing the click listener and
 * the car on each call and registering itself as the dismiss listener. Clearing the reference on
 * dismissal makes the next show build a new dialog with the caller's context.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.R;

/**
 * @description 以单例使用
 */
public class CarListChangeDialogUtil implements CarListChangeDialogBuild.OnCarChangeDialogDismissListener {

    private static CarListChangeDialogUtil instance;
    private CarListChangeDialogBuild carListChangeDialogBuild;

    public static CarListChangeDialogUtil getInstance() {
        if (instance == null) {
            synchronized (CarListChangeDialogUtil.class) {
                if (instance == null) {
                    instance = new CarListChangeDialogUtil();
                }
            }
        }
        return instance;
    }

    public CarListChangeDialogUtil() {

    }

    /**
     * @param context
     * @param car
     * @description 显示提示信息
     */
    public void show(Context context, CarModel car, View.OnClickListener onClickListener) {
        // A visible dialog is reused, so calling show again while it is open only replaces the car
        // text and the button listener.
        if (carListChangeDialogBuild == null || !carListChangeDialogBuild.isShowing()) {
            carListChangeDialogBuild = new CarListChangeDialogBuild(context, R.style.dialog_untran);
        }
        carListChangeDialogBuild.withBtnOnClickListener(onClickListener)
                .withCar(car)
                .withOnCarChangeDialogDismissListener(this)
                .show();
    }


    /**
     * @description 消失Dialog
     */
    public void dismiss() {
        // Dismissing the dialog calls back into onDialogDismiss, which clears the reference.
        if (carListChangeDialogBuild != null && carListChangeDialogBuild.isShowing()) {
            carListChangeDialogBuild.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        carListChangeDialogBuild = null;
    }
}
