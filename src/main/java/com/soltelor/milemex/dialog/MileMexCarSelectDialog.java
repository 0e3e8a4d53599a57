/*
 * Asks the user to confirm starting a trip with a chosen car, in a full-screen, centered dialog.
 * The layout is inflated in the constructors. A caller then binds the car with withCar, gives one
 * click listener to both the select and cancel buttons, and registers a dismiss listener; each
 * with-method returns the dialog for chaining. The dialog does not react to the buttons itself, so
 * the caller's listener must tell them apart by id and dismiss when needed. Every dismissal
 * notifies the dismiss listener after the window closes.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

/**
 * 选择车辆
 */
public class MileMexCarSelectDialog extends Dialog {

    private View mDialogView;

    private int screenWidth;

    private SimpleDraweeView carImgView;

    private TextView carNameView;

    private TextView carDesView;

    private View selectView;

    private View selectCancelView;

    private DialogDismissListener dialogDismissListener;

    public MileMexCarSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public MileMexCarSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        // Centers the window on screen.
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    private void init(Context context){
        screenWidth = ScreenUtils.getScreenWidth(context);

        mDialogView = View.inflate(context, R.layout.milemex_dialog_change_user_car_layout,null);
        carImgView = (SimpleDraweeView) mDialogView.findViewById(R.id.car_img);
        carNameView = (TextView) mDialogView.findViewById(R.id.car_name);
        carDesView = (TextView) mDialogView.findViewById(R.id.car_des);
        selectView = mDialogView.findViewById(R.id.select_car);
        selectCancelView = mDialogView.findViewById(R.id.select_car_cancel);

        setContentView(mDialogView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(dialogDismissListener != null){
            dialogDismissListener.onDialogDismiss();
        }
    }

    /**
     * Both buttons share one listener, so it has to check the view id to tell select from cancel.
     */
    public MileMexCarSelectDialog withBtnOnClickListener(View.OnClickListener onClickListener){
        selectView.setOnClickListener(onClickListener);
        selectCancelView.setOnClickListener(onClickListener);
        return this;
    }

    public MileMexCarSelectDialog withCar(CarModel carModel){
        carNameView.setText("型号:"+carModel.getCarName());
        //set 车辆描述
        StringBuilder carDes = new StringBuilder();
        // Builds the question from the car name: a name X gives 启动X开始自驾旅行？, while the name line
        // shows the same name after the 型号: prefix.
        carDes.append("启动").append(carModel.getCarName()).append("开始自驾旅行？");
        carDesView.setText(carDes.toString());

        // Always loads the car's normal image, joined to the fixed server base, whatever the car's
        // pace flag.
        String url = FileUtil.connectFilePath("http://app-server.example", carModel.getCarImage());
        Uri imgUri = Uri.parse(url);
        carImgView.setImageURI(imgUri);
        return this;
    }

    public MileMexCarSelectDialog withDialogDismissListener(DialogDismissListener dialogDismissListener){
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }
}
