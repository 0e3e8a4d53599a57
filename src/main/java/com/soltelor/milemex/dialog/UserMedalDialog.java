/*
 * Full-screen dialog that presents one medal: its image, name and description, plus either a close
 * image or a text action. init inflates the layout, sizes the top and bottom areas from the screen
 * width, and wires both clickable views to onClick. withMedalModel then fills the views and uses
 * the medal tag to choose which control to show. onClick relies on the tag stored by
 * withMedalModel. Tapping the action may open the login or route search screen, and both controls
 * dismiss the dialog.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RouteSearchResultActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class UserMedalDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private View topLayout, actionImg, bottomLayout;
    private TextView medalActionView;
    private SimpleDraweeView medalImgView;
    private TextView medalDesView, medalNameView;
    private MileMexApplication mileMexApplication;
    private int screenWidth;

    public UserMedalDialog(Context context) {
        super(context);
        init(context);
    }

    public UserMedalDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected UserMedalDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init(Context context) {
        // The cast requires the application to be MileMexApplication.
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        screenWidth=mileMexApplication.getScreenWidth();
        mDialogView = LayoutInflater.from(context).inflate(R.layout.milemex_dialog_medal_layout, null);
        topLayout = mDialogView.findViewById(R.id.top_layout);
        bottomLayout=mDialogView.findViewById(R.id.bottom_layout);
        // Heights scale from a 720-wide reference. On a 1080-pixel-wide screen the top area gets
        // at least 1080*500/720 = 750 pixels and the bottom area exactly 1080*140/720 = 210. The
        // integer math multiplies first, so 1080*500 = 540000, then /720 = 750.
        topLayout.setMinimumHeight(screenWidth*500/720);
        // The cast requires the bottom layout's parent in the inflated layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams bottomParams=(LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
        bottomParams.height=screenWidth*140/720;
        bottomLayout.setLayoutParams(bottomParams);
        medalImgView = (SimpleDraweeView) mDialogView.findViewById(R.id.medal_img);
        medalNameView = (TextView) mDialogView.findViewById(R.id.medal_name);
        medalDesView = (TextView) mDialogView.findViewById(R.id.medal_des);
        actionImg = mDialogView.findViewById(R.id.action_img);
        medalActionView = (TextView) mDialogView.findViewById(R.id.user_medal_action);
        actionImg.setOnClickListener(this);
        medalActionView.setOnClickListener(this);
        setContentView(mDialogView);
    }

    /**
     * Tag of the medal last passed to withMedalModel; onClick uses it to choose which screen, if
     * any, to open.
     */
    private String medalActionTag;

    public UserMedalDialog withMedalModel(MedalModel medalModel) {
        medalActionTag = medalModel.getMedalTag();
        // The image address is the fixed base joined with the model's image path by
        // FileUtil.connectFilePath, then loaded into the drawee view as a URI.
        String medalUrl = FileUtil.connectFilePath("http://images.example", medalModel.getMedalImage());
        Uri medalUri = Uri.parse(medalUrl);
        medalImgView.setImageURI(medalUri);
        medalNameView.setText(medalModel.getMedalName());
        medalDesView.setText(medalModel.getMedalDesc());
        // TextUtils.isEmpty covers both a null and an empty tag; either way only the close image
        // is shown.
        if (TextUtils.isEmpty(medalActionTag)) {
            medalActionView.setVisibility(View.GONE);
            actionImg.setVisibility(View.VISIBLE);
        }
         else if (medalActionTag.equals("medal1")) { //成就：注册
            // medal1 offers its text action only when there is no user or the user's flag is 0;
            // any other flag falls back to the close image.
            if ( mileMexApplication.getUser_2() == null ||mileMexApplication.getUser_2().getFlag() == 0) {
                actionImg.setVisibility(View.GONE);
                medalActionView.setText("立即注册");
                medalActionView.setVisibility(View.VISIBLE);
            }else{
                medalActionView.setVisibility(View.GONE);
                actionImg.setVisibility(View.VISIBLE);
            }
        } else if (medalActionTag.equals("medal2")) { //成就：浏览
            actionImg.setVisibility(View.GONE);
            medalActionView.setVisibility(View.VISIBLE);
            medalActionView.setText("立刻去浏览");
        } else {
            medalActionView.setVisibility(View.GONE);
            actionImg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_medal_action:
                // Only medal1 and medal2 open a screen, and the dialog closes afterwards in both
                // cases; for any other tag the tap just closes it.
                if (medalActionTag.equals("medal1")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    getContext().startActivity(intent);
                } else if (medalActionTag.equals("medal2")) {
                    Intent intent = new Intent(getContext(), RouteSearchResultActivity.class);
                    getContext().startActivity(intent);
                }
                dismiss();
                break;
            case R.id.action_img:
                dismiss();
                break;
        }
    }
}
