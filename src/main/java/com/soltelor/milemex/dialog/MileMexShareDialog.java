/*
 * Bottom-anchored share sheet that shows the CommonData share menus in a five-column grid. When an
 * item is tapped, it sends the current MileMexShareInfo through ShareSDK to the matching platform.
 * The dialog is the click handler for the grid and the close button, and also the
 * PlatformActionListener for every share. Share results therefore arrive in onComplete, onError
 * and onCancel after the dialog has closed. Share info and the from value must be set before a
 * tap, and from travels into the ShareErrorEvent posted on EventBus when a share fails. Showing
 * slides the content up, and dismissing notifies an optional DialogDismissListener.
 */
package com.soltelor.milemex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.soltelor.milemex.adapter.ShareMenuAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.CommonData;
import com.soltelor.milemex.event.ShareErrorEvent;
import com.soltelor.milemex.listener.DialogDismissListener;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.GridRecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MileMexShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {
    private View mDialogView;
    private RelativeLayout detailView;
    private GridRecyclerView gridRecyclerView;
    private View closeBtn;
    private MileMexShareInfo shareInfo;
    /**
     * Caller-supplied code that is passed unchanged into ShareErrorEvent when a share fails.
     */
    private int from;
    private View mDetailView;
    private MileMexApplication mileMexApplication;
    private DialogDismissListener dialogDismissListener;

    public MileMexShareDialog(Context context) {
        super(context);
        init(context);
    }

    public MileMexShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);

    }


    protected MileMexShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // The cast requires the application context to be a MileMexApplication; any other type
        // throws ClassCastException.
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        mDialogView = View.inflate(context, R.layout.milemex_dialog_share_layout, null);
        mDetailView = mDialogView.findViewById(R.id.detail_view);
        gridRecyclerView = (GridRecyclerView) mDialogView.findViewById(R.id.share_grid);
        closeBtn = mDialogView.findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(this);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        List<ShareMenu> shareMenus = Arrays.asList(CommonData.shareMemus);
        ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(context, shareMenus);
        shareMenuAdapter.setOnClickListener(this);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        gridRecyclerView.setAdapter(shareMenuAdapter);

        setContentView(mDialogView);

        // The content is made visible and slid in on every show, not only the first one.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mDialogView.setVisibility(View.VISIBLE);
                start();
            }


        });
        setCanceledOnTouchOutside(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, wrapped height and bottom gravity make the sheet sit along the bottom edge
        // of the screen.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss, so it sees the dialog already closed;
        // MileMexShareDialogUtil uses this to drop its reference.
        super.dismiss();
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.share_menu_item:
                // The tapped ShareMenu is read from the tag stored under
                // R.id.detail_node_click_position, which the adapter must set with that key.
                ShareMenu shareMenu = (ShareMenu) v.getTag(R.id.detail_node_click_position);
                // The share starts before dismiss, and this object stays registered as the
                // platform listener, so callbacks still reach it after the dialog closes.
                oneKeyShare(shareMenu);
                dismiss();
                break;
        }

    }


    private void oneKeyShare(ShareMenu shareMenu) {
        // With no share info set, a tap does nothing except close the dialog.
        if (shareInfo != null) {
            // The platform is chosen by the menu's icon resource id; a menu whose icon matches
            // none of the cases shares nothing.
            switch (shareMenu.getImgResId()) {
                case R.drawable.milemex_share_qq_ico:
                    Platform qqPlatforms = ShareSDK.getPlatform("QQ");
                    qqPlatforms.setPlatformActionListener(this);
                    Platform.ShareParams qqShareParams = new Platform.ShareParams();
                    qqShareParams.setTitle(shareInfo.getShareTitle());
                    // QQ and QZone use the web URL as the title link and attach an image by URL
                    // only, leaving it out when the image URL is empty.
                    qqShareParams.setTitleUrl(shareInfo.getWebUrl());
                    qqShareParams.setText(shareInfo.getShareText());
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        qqShareParams.setImageUrl(shareInfo.getImgUrl());
                    // 启动分享
                    qqPlatforms.share(qqShareParams);
                    break;
                case R.drawable.milemex_share_zone_ico:
                    Platform qZonePlatforms = ShareSDK.getPlatform("QZone");
                    qZonePlatforms.setPlatformActionListener(this);
                    Platform.ShareParams qZoneShareParams = new Platform.ShareParams();
                    qZoneShareParams.setTitle(shareInfo.getShareTitle());
                    qZoneShareParams.setTitleUrl(shareInfo.getWebUrl());
                    qZoneShareParams.setText(shareInfo.getShareText());
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        qZoneShareParams.setImageUrl(shareInfo.getImgUrl());
                    qZonePlatforms.share(qZoneShareParams);
                    break;
                case R.drawable.milemex_share_wechat_ico:
                    Platform wiexinPlatforms = ShareSDK.getPlatform("Wechat");
                    wiexinPlatforms.setPlatformActionListener(this);
                    Platform.ShareParams wiexinShareParams = new Platform.ShareParams();

                    // WeChat and Moments share as a web page. A missing text becomes an empty
                    // string rather than null, the picture comes from in-memory image data instead
                    // of the image URL, and the link goes through setUrl.
                    wiexinShareParams.setShareType(Platform.SHARE_WEBPAGE);
                    wiexinShareParams.setTitle(shareInfo.getShareTitle());
                    wiexinShareParams.setText(TextUtils.isEmpty(shareInfo.getShareText()) ? "" : shareInfo.getShareText());
                    if (shareInfo.getImgData() != null)
                        wiexinShareParams.setImageData(shareInfo.getImgData());
                    wiexinShareParams.setUrl(shareInfo.getWebUrl());
                    wiexinPlatforms.share(wiexinShareParams);
                    break;
                case R.drawable.milemex_share_moments_ico:
                    Platform platforms = ShareSDK.getPlatform("WechatMoments");
                    platforms.setPlatformActionListener(this);
                    Platform.ShareParams shareParams = new Platform.ShareParams();

                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    shareParams.setTitle(shareInfo.getShareTitle());
                    shareParams.setText(TextUtils.isEmpty(shareInfo.getShareText()) ? "" : shareInfo.getShareText());
                    if (shareInfo.getImgData() != null)
                        shareParams.setImageData(shareInfo.getImgData());
                    shareParams.setUrl(shareInfo.getWebUrl());
                    platforms.share(shareParams);
                    break;

                case R.drawable.milemex_share_sina_ico:
                    Platform sinaPlatforms = ShareSDK.getPlatform("SinaWeibo");
                    sinaPlatforms.setPlatformActionListener(this);
                    Platform.ShareParams sinaShareParams = new Platform.ShareParams();
                    // Sina Weibo receives a single text built from title plus "-", then the share
                    // text, then the web URL, with each part dropped when it is empty. For
                    // example, title "Trip", text "Great" and URL "u" give "Trip-Greatu", with
                    // nothing inserted between the text and the URL.
                    String sinaShareText = "";
                    if (TextUtils.isEmpty(shareInfo.getShareText())) {
                        sinaShareText = "";
                    } else {
                        sinaShareText = shareInfo.getShareText();
                    }
                    String prefex = "";
                    if (TextUtils.isEmpty(shareInfo.getShareTitle())) {
                        prefex = "";
                    } else {
                        prefex = shareInfo.getShareTitle() + "-";
                    }

                    sinaShareParams.setText(prefex + sinaShareText + (TextUtils.isEmpty(shareInfo.getWebUrl()) ? "" : shareInfo.getWebUrl()));
                    // As with QQ, the image is attached only by URL and left out when the URL is
                    // empty.
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        sinaShareParams.setImageUrl(shareInfo.getImgUrl());
                    sinaPlatforms.share(sinaShareParams);
                    break;
            }
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d(MileMexShareDialog.class.getSimpleName(), "onComplete()");
        Log.d(MileMexShareDialog.class.getSimpleName(), hashMap.toString());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.d(MileMexShareDialog.class.getSimpleName(), "onError()");
        Log.d(MileMexShareDialog.class.getSimpleName(), throwable.toString());
        // Only failures are reported outside the dialog; completion and cancellation are just
        // logged.
        EventBus.getDefault().post(new ShareErrorEvent(from, throwable));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.d(MileMexShareDialog.class.getSimpleName(), "onCancel()");
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setShareInfo(MileMexShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public interface OnShareDialogDismissListener {
        void OnShareDialogDismiss();
    }

    public void withDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    private void start() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the detail view from 300 pixels below its resting place up to it over 700 ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(mDetailView, "translationY", new float[]{300, 0}).setDuration(700));
        animatorSet.start();
    }
}
