package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 勋章对话框
 */
public class MileMexMedalDialog extends Dialog implements View.OnClickListener {

    private View mDialog;
    private SimpleDraweeView medalImg;
    private TextView medalName;
    private TextView medalLevel;
    private TextView medalSchedule;
    private TextView actionView;
    private MedalModel medalModel;


    private DialogDismissListener dialogDismissListener;

    private MileMexApplication mileMexApplication;

    public MileMexMedalDialog(Context context) {
        super(context);
        init(context);
    }

    public MileMexMedalDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MileMexMedalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Unlike the other dialogs, this one leaves outside-touch cancelling at the Dialog default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
     }

    private void init(Context context){
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
        mDialog = LayoutInflater.from(context).inflate(R.layout.milemex_dialog_user_medal_layout,null);
        medalImg=(SimpleDraweeView) mDialog.findViewById(R.id.medal_img);
        medalName=(TextView) mDialog.findViewById(R.id.medal_name);
        medalLevel=(TextView) mDialog.findViewById(R.id.medal_leval);
        medalSchedule=(TextView) mDialog.findViewById(R.id.medal_schedule);
        actionView=(TextView) mDialog.findViewById(R.id.user_medal_action);
        actionView.setOnClickListener(this);
        setContentView(mDialog);
    }

    public MileMexMedalDialog withDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    public MileMexMedalDialog withMedal(MedalModel medalModel){
        this.medalModel=medalModel;
        return this;
    }

    @Override
    public void dismiss() {
        // The listener runs after the window closes, on both button branches.
        super.dismiss();
        if(dialogDismissListener != null){
            dialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_medal_action:
                // The action view must carry an int tag under key R.id.user_medal_action. A value
                // of 1 means the user goes to login, and any other value switches to home tab 0.
                int tag=(int) v.getTag(R.id.user_medal_action);

                if(tag==1){//去登陆
                    Intent intent=new Intent(getContext(), LoginActivity.class);
                    // This is the same next_activity value that the car list dialog sends to
                    // LoginActivity.
                    intent.putExtra("next_activity", 1);
                    getContext().startActivity(intent);
                    dismiss();
                }else{
                    //切换主界面
                    ((MileMexHomeNewActivity)getContext()).setCuurentTab(0);
                    dismiss();
                }
                break;

        }
    }
}
