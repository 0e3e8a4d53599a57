/*
 * A lazily created process-wide singleton that keeps at most one LuckyPanDialog. showLuckyPan
 * reuses that dialog while it is showing, or builds a new one. The utility registers itself as the
 * dismiss listener so it can forget the dialog once dismissed. startRun and isLuckyPanRunning act
 * only while a dialog is showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.util.Log;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.LuckyPanView;

public class LuckyPanDialogUtil implements LuckyPanDialog.OnLuckyPanDialogDismissListener {
    private static LuckyPanDialogUtil instance;

    /**
     * The second null check inside the lock stops two racing first callers from each creating an
     * instance.
     */
    public static LuckyPanDialogUtil getInstance(){
        if(null==instance){
            synchronized (LuckyPanDialogUtil.class){
                if(null==instance){
                    instance = new LuckyPanDialogUtil();
                }
            }
        }

        return instance;
    }


    private LuckyPanDialog luckyPanDialog;

    public void showLuckyPan(Context context, LuckyPanView.LuckyPanAdapter adapter, LuckyPanDialog.LuckyPanOnClickListener luckyPanOnClickListener){
        // When a dialog is already showing, the adapter and click listener passed in are ignored.
        if(null==luckyPanDialog||!luckyPanDialog.isShowing()){
            luckyPanDialog = new LuckyPanDialog(context,R.style.dialog_untran);
            luckyPanDialog.withAdapter(adapter);
            luckyPanDialog.withLuckyPanOnClickListener(luckyPanOnClickListener);
        }

        luckyPanDialog.withOnLuckyPanDialogDismissListener(this).show();

    }

    public void dismiss(){
        if(null!=luckyPanDialog&&luckyPanDialog.isShowing()){
            Log.d(MileMexLoadingDialogUtil.class.getSimpleName(), "dismiss()");
            luckyPanDialog.dismiss();
        }
    }

    public void startRun(){
        if(null!=luckyPanDialog&&luckyPanDialog.isShowing()){
            luckyPanDialog.getLuckyPanView().startRun();
        }
    }

    /**
     * Returns false when there is no dialog or it is not showing.
     */
    public boolean isLuckyPanRunning(){
        if(null!=luckyPanDialog&&luckyPanDialog.isShowing()){
            return luckyPanDialog.getLuckyPanView().isAnimatorRunning;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // The reference is dropped only once the dialog reports it is no longer showing.
        if(null!=luckyPanDialog&&!luckyPanDialog.isShowing()){
            luckyPanDialog = null;
        }
    }
}
