/*
 * Shows a CarMedalCommDialog through one shared instance, setting the message, button texts,
 * listener and tag on each call. Both showMessage overloads reuse a dialog that is still showing
 * or otherwise build a new one, then delegate to show; the overload without btnTag passes 0.
 * Nothing clears the held dialog on dismissal, so a later call replaces it once it is no longer
 * showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.ui.R;

/**
 * @description 该类仅只作为 Dialog的使用，没有逻辑；
 */
public class CarMediaCommDialogUtil {
    private static CarMediaCommDialogUtil instance;
    private CarMedalCommDialog commonDilaog;

    public static CarMediaCommDialogUtil getInstance() {
        if (instance == null) {
            synchronized (CarMedalCommDialog.class) {
                if (instance == null) {
                    instance = new CarMediaCommDialogUtil();
                }
            }
        }
        return instance;
    }

    public CarMediaCommDialogUtil() {

    }


    /**
     * @param context
     * @param onClickListener
     * @param message
     * @param leftBtnText
     * @param rightBtnText
     * @description 显示提示信息
     */
    public void showMessage(Context context, View.OnClickListener onClickListener, String message, String leftBtnText, String rightBtnText) {
        // context is used only when a new dialog is built; a showing dialog keeps its original
        // context.
        if (commonDilaog == null || !commonDilaog.isShowing()) {
            commonDilaog = new CarMedalCommDialog(context, R.style.dialog_untran);
        }

        // Tag 0 matches the default that withBtnClickListener sets.
        show(onClickListener, message, leftBtnText, rightBtnText, 0);
    }


    /**
     * @param context
     * @param onClickListener
     * @param message
     * @param leftBtnText
     * @param rightBtnText
     * @param btnTag          命名一个标记值，标记Dialog类型
     * @description 显示提示信息
     */
    public void showMessage(Context context, View.OnClickListener onClickListener, String message, String leftBtnText, String rightBtnText, int btnTag) {
        if (commonDilaog == null || !commonDilaog.isShowing()) {
            commonDilaog = new CarMedalCommDialog(context, R.style.dialog_untran);
        }

        show(onClickListener, message, leftBtnText, rightBtnText, btnTag);
    }


    /**
     * commonDilaog must already be set by one of the showMessage overloads, and withBtnTag runs
     * after withBtnClickListener because the latter resets both tags to 0.
     */
    private void show(View.OnClickListener onClickListener, String message, String leftBtnText, String rightBtnText, int btnTag) {
        commonDilaog.withBtnClickListener(onClickListener);
        commonDilaog.withMessage(message);
        commonDilaog.withBtnsText(leftBtnText, rightBtnText);
        commonDilaog.withBtnTag(btnTag);
        commonDilaog.show();
    }


    /**
     * @description 消失Dialog
     */
    public void dismiss() {
        if (commonDilaog != null && commonDilaog.isShowing()) {
            commonDilaog.dismiss();
        }
    }
}
