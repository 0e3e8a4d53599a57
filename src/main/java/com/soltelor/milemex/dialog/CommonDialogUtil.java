/*
 * Singleton front end for CommonDialog. Each showMessage overload either reuses the dialog that is
 * currently showing or creates a new one, then one of two private show methods fills it in.
 * Overloads with two label strings build the two-button form and those with one build the
 * centered-button form; overloads without a position pass 0 as the button tag. Because a showing
 * dialog is reconfigured in place, a second call replaces the message, buttons and listener of the
 * visible dialog instead of stacking another one.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.ui.R;

public class CommonDialogUtil implements CommonDialog.OnCommonDialogDismissListener{
    private static CommonDialogUtil instance;

    /**
     * Cleared by onCommonDialogDismiss, so a dismissed dialog is never reused.
     */
    private CommonDialog commonDilaog;

    public static CommonDialogUtil getInstance() {
        if (instance == null) {
            synchronized (CommonDialogUtil.class) {
                if (instance == null) {
                    instance = new CommonDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showMessage(Context context, View.OnClickListener listener, String message, String leftBtnTxt, String rigthBtnTxt) {
        // If a dialog is already showing, it is kept and the new context is ignored.
        if (commonDilaog == null || !commonDilaog.isShowing()) {
            commonDilaog = new CommonDialog(context, R.style.dialog_untran);
        }
        show(listener, message, leftBtnTxt, rigthBtnTxt,0);
    }

    public void showMessage(Context context, View.OnClickListener listener, String message, String leftBtnTxt, String rigthBtnTxt,int position) {
        if (commonDilaog == null || !commonDilaog.isShowing()) {
            commonDilaog = new CommonDialog(context, R.style.dialog_untran);
        }
        show(listener, message, leftBtnTxt, rigthBtnTxt,position);
    }

    public void showMessage(Context context,View.OnClickListener listener,String message,String centerBtntxt){
        if(commonDilaog==null || !commonDilaog.isShowing()){
            commonDilaog = new CommonDialog(context,R.style.dialog_untran);
        }
        show(listener,message,centerBtntxt,0);
    }

    public void showMessage(Context context,View.OnClickListener listener,String message,String centerBtntxt,int position){
        if(commonDilaog==null || !commonDilaog.isShowing()){
            commonDilaog = new CommonDialog(context,R.style.dialog_untran);
        }
        show(listener,message,centerBtntxt,position);
    }


    /**
     * @param listener     listener
     * @param message      message
     * @param leftBtnTxt   left button text
     * @param rigthBtnTxt  right button text
     */
    private void show(View.OnClickListener listener, String message, String leftBtnTxt, String rigthBtnTxt,int position) {
        commonDilaog.withBtnClickListener(listener);
        commonDilaog.withMessage(message);
        commonDilaog.withBtnsText(leftBtnTxt, rigthBtnTxt);
        // The tag is set after withBtnClickListener, which resets it to 0; swapping these two
        // calls would lose the position.
        commonDilaog.withBtnTag(position);
        commonDilaog.withOnCommonDialogDismissListener(this);
        commonDilaog.show();
    }

    private void show(View.OnClickListener listener, String message, String centerBtn,int position) {
        commonDilaog.withBtnClickListener(listener);
        commonDilaog.withMessage(message);
        commonDilaog.withCenterBtnTxt(centerBtn);
        commonDilaog.withOnCommonDialogDismissListener(this);
        // Same ordering rule: the position is applied after the listener call has reset the tags.
        commonDilaog.withBtnTag(position);
        commonDilaog.show();
    }

    public void dismiss() {
        if (commonDilaog != null && commonDilaog.isShowing()) {
            commonDilaog.dismiss();
        }
    }

    @Override
    public void onCommonDialogDismiss() {
        // Called from CommonDialog.dismiss after the window has closed.
        commonDilaog = null;
    }
}
