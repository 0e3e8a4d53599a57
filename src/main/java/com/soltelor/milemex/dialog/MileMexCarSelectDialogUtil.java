/*
 * Tracks one car-selection dialog behind a lazily created shared instance. show reuses the dialog
 * while it is on screen, rebinding the car and button listener, and otherwise builds a new one.
 * The dialog reports its dismissal back here through onDialogDismiss, which drops the reference so
 * the next show starts fresh.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.R;

/**
 * 选择车辆对话框
 */
public class MileMexCarSelectDialogUtil implements DialogDismissListener{

    private static MileMexCarSelectDialogUtil instance;

    private MileMexCarSelectDialog carSelectDialog;

    public MileMexCarSelectDialogUtil(){

    }

    /**
     * Creates the shared instance on first use, checking again inside the class lock.
     */
    public static MileMexCarSelectDialogUtil getInstance(){
        if(instance == null){
            synchronized (MileMexCarSelectDialogUtil.class){
                if(instance == null){
                    instance = new MileMexCarSelectDialogUtil();
                }
            }
        }
        return instance;
    }

    public void show(Context context, CarModel carModel, View.OnClickListener onClickListener){
        // A dialog that is still visible is reused and rebound rather than stacked.
        if(carSelectDialog == null || !carSelectDialog.isShowing()){
            carSelectDialog = new MileMexCarSelectDialog(context, R.style.dialog_untran);
        }
        carSelectDialog.withBtnOnClickListener(onClickListener)
                        .withCar(carModel)
                        .withDialogDismissListener(this).show();
        // Set again after show, matching the dialog's own onCreate setting.
        carSelectDialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss(){
        if(carSelectDialog != null && carSelectDialog.isShowing()){
            carSelectDialog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        carSelectDialog = null;
    }
}
