/*
 * Shows one car from a list in a full-screen dialog whose content depends on the car's state and
 * on login state. A caller builds it, binds a car with withCar and may attach listeners through
 * the chaining with-methods before show. withCar picks one of two displays. A car whose pace flag
 * is 1 gets its real image and an obtained label. Any other car gets the shadow image, blurred
 * under a lock overlay. The action text then just closes the dialog, asks the host to switch the
 * home page, or opens login. Every dismissal is reported to the dismiss listener.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.BlurringView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class MileMexCarListDilaog extends Dialog  implements View.OnClickListener{

    private View mDialogView;

    private MileMexApplication mileMexApplication;

    private SimpleDraweeView carImgView;
    private TextView carNameView;
    private TextView carDesView;
    private TextView carActionView;
    private View lockView;
    private BlurringView blurringView;

    /**
     * Set by withCar and read by onClick, so withCar must run before the action text can be
     * tapped.
     */
    private CarModel carModel;

    private String carActionTag;

    private DialogDismissListener dialogDismissListener;

    /**
     * Optional; when null, a logged-in tap on a locked car only closes the dialog.
     */
    private SwitchHomePageListener switchHomePageListener;

    public MileMexCarListDilaog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public MileMexCarListDilaog(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Called from both constructors, so every view field is ready before any with-method runs;
     * only the action text is wired to onClick.
     */
    private void init(Context context){
        mileMexApplication =(MileMexApplication)context.getApplicationContext();
        mDialogView = View.inflate(context, R.layout.milemex_dialog_user_car_layout_new,null);
        carImgView = (SimpleDraweeView) mDialogView.findViewById(R.id.car_img);
        carNameView = (TextView) mDialogView.findViewById(R.id.car_name);
        carDesView = (TextView) mDialogView.findViewById(R.id.car_des);
        carActionView = (TextView) mDialogView.findViewById(R.id.user_car_action);
        carActionView.setOnClickListener(this);
        lockView = mDialogView.findViewById(R.id.lock_layout);
        blurringView = (BlurringView) mDialogView.findViewById(R.id.blurring_view);

        setContentView(mDialogView);
        setCanceledOnTouchOutside(true);
    }

    public MileMexCarListDilaog withCar(CarModel dilaogCar){
        carModel = dilaogCar;
        carNameView.setText("型号:"+dilaogCar.getCarName());
        //set 车辆描述
        carDesView.setText(dilaogCar.getCarDesc());
        String url=null;
        Uri imgUri=null;
        if(dilaogCar.getPaceExt() == 1){//已获取车辆
            // For an obtained car the lock is hidden and the real image loaded; the image path is
            // joined to the fixed server base with FileUtil before it is parsed into a Uri.
            lockView.setVisibility(View.GONE);
            carActionView.setText("已获取");
            carActionView.setVisibility(View.VISIBLE);
            url = FileUtil.connectFilePath("http://app-server.example", dilaogCar.getCarImage());
            imgUri = Uri.parse(url);
            carImgView.setImageURI(imgUri);
        }else{
            url = FileUtil.connectFilePath("http://app-server.example", dilaogCar.getCarShadowImage());
            imgUri = Uri.parse(url);
            carImgView.setImageURI(imgUri);
            lockView.setVisibility(View.VISIBLE);
            // Gives the car image to the blur view as the view to blur beneath the lock overlay.
            blurringView.setBlurredView(carImgView);
            //判断是否登陆
            if(mileMexApplication.isLogin()){
                // A logged-in user is offered browsing and a visitor registration; onClick repeats
                // the same login check to choose what the tap does.
                carActionView.setText("立刻去浏览");
                carActionView.setVisibility(View.VISIBLE);
            }else{
                carActionView.setText("立即注册");
                carActionView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_img:
                dismiss();
                break;
            case R.id.user_car_action:
                // An obtained car has nothing left to do, so the tap only closes the dialog; for a
                // locked car the login state decides between switching to home page 0 and opening
                // login.
                if(carModel.getPaceExt() != 1){
                    if(mileMexApplication.isLogin()){
                        if(switchHomePageListener != null){
                            switchHomePageListener.switchHomePage(0);
                        }
                    }else{
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        // Passes next_activity 1 to the login screen, the same value the medal
                        // dialog sends.
                        intent.putExtra("next_activity", 1);
                        getContext().startActivity(intent);
                    }
                }
                // Every tap on the action text closes the dialog, which also notifies the dismiss
                // listener.
                dismiss();
                break;
        }
    }

    public MileMexCarListDilaog withDialogDismissListener(DialogDismissListener dialogDismissListener){
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    public MileMexCarListDilaog withSwitchHomePageListener(SwitchHomePageListener switchHomePageListener){
        this.switchHomePageListener = switchHomePageListener;
        return this;
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first and the listener second, so a util that clears its
        // reference sees the dialog already closed.
        super.dismiss();
        if(dialogDismissListener != null){
            dialogDismissListener.onDialogDismiss();
        }
    }

    /**车辆触发切换主界面接口**/
    public interface SwitchHomePageListener{
        /**
         * Receives the home page index to switch to; this dialog always passes 0.
         */
        public void switchHomePage(int switchIndex);
    }
}
