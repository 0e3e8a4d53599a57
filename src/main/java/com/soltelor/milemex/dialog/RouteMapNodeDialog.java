/*
 * Shows a full-screen dialog with a scenic spot's image, title, score, content and ps text from a
 * MapRouteScenicModel, over a caller-supplied bitmap behind the bottom panel. On attach it reports
 * true to the change listener, and on detach it reports false. Detach also recycles the held
 * bitmap. The close button rotates to -45 degrees over 400 ms, and the dialog is dismissed when
 * that animation ends. Dismissing then notifies the dismiss listener.
 */
package com.soltelor.milemex.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.model.MapRouteScenicModel;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class RouteMapNodeDialog extends Dialog implements View.OnClickListener, Animator.AnimatorListener {

    /**
     * All constructors run init, so the views exist before any with... setter touches them.
     */
    public RouteMapNodeDialog(Context context) {
        super(context);
        init(context);
    }

    public RouteMapNodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected RouteMapNodeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private View mDialogView;

    private View detailView;
    private ImageView closeBtn;

    private SimpleDraweeView scenicImgView;

    private ImageView bottomLayoutBg;
    private View bottomLayout;
    private TextView scenicTitleView;
    private TextView scenicScoreView;
    private TextView scenicContentView;
    private TextView scenicPsView;

    private MapRouteScenicModel scenicModel;

    /**
     * The dialog owns this bitmap once it is passed in. It is recycled when a different bitmap
     * replaces it or when the dialog detaches.
     */
    private Bitmap blueBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height= WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * scenicModel must not be null, since its getters are called without a check.
     */
    public RouteMapNodeDialog withMapRouteScenicModel(MapRouteScenicModel scenicModel){
        this.scenicModel = scenicModel;

        String url = FileUtil.connectFilePath("http://app-server.example",scenicModel.getImgUrl1());
        Uri uri1 = Uri.parse(url);


        scenicImgView.setImageURI(uri1);
        scenicTitleView.setText(scenicModel.getScenicTitle());
        scenicContentView.setText(scenicModel.getScenicContent());
        scenicPsView.setText(scenicModel.getScenicPs());
        scenicScoreView.setText(scenicModel.getScenicScore());



        return this;
    }

    private OnRouteMapDialogDismissListener onRouteMapDialogDismissListener;

    private OnRouteMapDialogChangeListener onRouteMapDialogChangeListener;

    public RouteMapNodeDialog withOnRouteMapDialogDismissListener(OnRouteMapDialogDismissListener onRouteMapDialogDismissListener){
        this.onRouteMapDialogDismissListener = onRouteMapDialogDismissListener;

        return this;
    }

    public RouteMapNodeDialog withOnRouteMapDialogChangeListener(OnRouteMapDialogChangeListener onRouteMapDialogChangeListener){
        this.onRouteMapDialogChangeListener = onRouteMapDialogChangeListener;

        return this;
    }

    /**
     * The new bitmap is shown before the old one is recycled, so the view never draws a recycled
     * bitmap. Passing the same bitmap again skips the recycle.
     */
    public RouteMapNodeDialog withBlueBitmap(Bitmap blueBitmap){
        Bitmap oldBitmap = this.blueBitmap;
        this.blueBitmap = blueBitmap;
        bottomLayoutBg.setImageBitmap(blueBitmap);
        if (oldBitmap != null && oldBitmap != blueBitmap) {
            oldBitmap.recycle();
        }

        return this;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reports true on attach; the false report comes from onDetachedFromWindow.
        if(null!=onRouteMapDialogChangeListener){
            onRouteMapDialogChangeListener.onRouteMapDialogChange(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(null!=onRouteMapDialogChangeListener){
            onRouteMapDialogChangeListener.onRouteMapDialogChange(false);
        }

        // After this, the dialog holds no bitmap until withBlueBitmap is called again.
        if (blueBitmap != null) {
            blueBitmap.recycle();
            blueBitmap = null;
        }
    }

    /**
     * Only the close button gets a click listener, which is why onClick never checks the view id.
     */
    private void init(Context context){
        mDialogView = View.inflate(context,R.layout.dialog_route_map_note_layout,null);

        detailView =  mDialogView.findViewById(R.id.detail_view);

        closeBtn = (ImageView)mDialogView.findViewById(R.id.dialog_close_btn);
        scenicImgView = (SimpleDraweeView)mDialogView.findViewById(R.id.scenic_img);
        bottomLayout = mDialogView.findViewById(R.id.bottom_layout);
        bottomLayoutBg =(ImageView)mDialogView.findViewById(R.id.bottom_layout_bg);
        scenicTitleView = (TextView)mDialogView.findViewById(R.id.scenic_title);
        scenicScoreView = (TextView)mDialogView.findViewById(R.id.scenic_score_info);
        scenicContentView = (TextView)mDialogView.findViewById(R.id.scenic_content);
        scenicPsView = (TextView)mDialogView.findViewById(R.id.scenic_ps);

        closeBtn.setOnClickListener(this);

        setContentView(mDialogView);
    }

    @Override
    public void onClick(View v) {
        // Rotate the close button first; the dialog is dismissed when the animation ends
        closeBtn.animate().rotation(-45).setDuration(400).setListener(this).start();
    }

    public interface OnRouteMapDialogDismissListener{
        void onDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(null!=onRouteMapDialogDismissListener){
            onRouteMapDialogDismissListener.onDismiss();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The isShowing check stops dismiss, and its listener, from running a second time when an
        // animation ends after the dialog has already been dismissed.
        if(null!=this&&isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public interface OnRouteMapDialogChangeListener{
        void onRouteMapDialogChange(boolean isShow);
    }
}
