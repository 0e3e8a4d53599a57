/*
 * Singleton wrapper that shows one car-list dialog at a time, reusing it while it is showing and
 * otherwise building a new one with the given context. It passes the car, itself as the dismiss
 * listener and the caller's switch listener through chained calls, and clears its reference in
 * onDialogDismiss.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.R;

public class MileMexCarListDialogUtil implements DialogDismissListener{
    private static MileMexCarListDialogUtil instance;

    private MileMexCarListDilaog carListDilaog;

    public static MileMexCarListDialogUtil getInstance(){
        if(instance==null){
            synchronized (MileMexCarListDialogUtil.class){
                if(instance==null){
                    instance = new MileMexCarListDialogUtil();
                }
            }
        }
        return instance;
    }

    public void onShow(Context context, CarModel car,MileMexCarListDilaog.SwitchHomePageListener listener){
        if(carListDilaog==null || !carListDilaog.isShowing()){
            carListDilaog = new MileMexCarListDilaog(context, R.style.dialog_untran);
        }
        carListDilaog.withCar(car).withDialogDismissListener(this).withSwitchHomePageListener(listener).show();
        // Tapping outside the dialog can then cancel it; this is set after show on each call.
        carListDilaog.setCanceledOnTouchOutside(true);
    }

    public void dismiss(){
        if(carListDilaog!=null && carListDilaog.isShowing()){
            carListDilaog.dismiss();
        }
    }

    @Override
    public void onDialogDismiss() {
        carListDilaog = null;
    }
}
