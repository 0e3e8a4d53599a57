/*
 * Shows one medal's image, name, level and progress in a full-screen dialog whose action button
 * depends on login state. A caller builds it, binds a medal with withMedal, which also stores a
 * tag on the action text, and registers a dismiss listener before show. onClick reads that tag to
 * either open login or switch the hosting home activity to its first tab. Each branch closes the
 * dialog, and dismiss notifies the listener after the window closes.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.milemex.common.FileUtil;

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
    /**
     * Kept from withMedal; onClick relies on the view tag rather than on this field.
     */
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

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        // Stretches the window to fill the screen; no touch-outside setting is made here.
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
        // Only the action text is wired to onClick; the other views are filled by withMedal.
        actionView.setOnClickListener(this);
        setContentView(mDialog);
    }

    public MileMexMedalDialog withDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    /**
     * Progress is pace × upper limit cut to an int, as the medal detail screen shows it. The action
     * tag is 1 (go to log in) for a visitor, else 0 (switch the home to its first tab).
     */
    public MileMexMedalDialog withMedal(MedalModel medalModel){
        this.medalModel=medalModel;
        // The medal image path is joined to the fixed image server base before it is parsed into a
        // Uri.
        medalImg.setImageURI(Uri.parse(FileUtil.connectFilePath("http://images.example", medalModel.getMedalImage())));
        medalName.setText(medalModel.getMedalName());
        medalLevel.setText(medalModel.getMedalLevel());
        // For example, a pace of 0.5 and an upper limit of 20 show 10/20; the product is truncated
        // toward zero, so 0.99 of 20 shows 19/20.
        medalSchedule.setText((int) (medalModel.getPaceExt() * medalModel.getUpperLimit()) + "/" + medalModel.getUpperLimit());
        // A missing user, or one whose flag is 0, counts as a visitor; any other flag counts as
        // registered.
        if (mileMexApplication.getUser_2() == null || mileMexApplication.getUser_2().getFlag() == 0) {
            actionView.setText("立即注册");
            // The tag is keyed by the view's own id, so it stays apart from the view's plain tag.
            actionView.setTag(R.id.user_medal_action, 1);
        } else {
            actionView.setText("继续挑战");
            actionView.setTag(R.id.user_medal_action, 0);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(dialogDismissListener != null){
            dialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_medal_action:
                // withMedal sets the int tag under key R.id.user_medal_action. A value of 1 means
                // the user goes to login, and any other value switches to home tab 0.
                int tag=(int) v.getTag(R.id.user_medal_action);

                if(tag==1){//去登陆
                    Intent intent=new Intent(getContext(), LoginActivity.class);
                    // Passes next_activity 1 to the login screen, the same value the car list
                    // dialog sends.
                    intent.putExtra("next_activity", 1);
                    getContext().startActivity(intent);
                    dismiss();
                }else{
                    //切换主界面 (getContext() is the theme wrapper around the activity)
                    ((MileMexHomeNewActivity)((ContextWrapper)getContext()).getBaseContext()).setCuurentTab(0);
                    dismiss();
                }
                break;

        }
    }
}
