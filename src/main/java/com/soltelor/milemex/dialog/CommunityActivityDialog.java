/*
 * Full-screen promotional dialog that shows one community activity's image with a close button.
 * withCommunityActivity stores the activity and loads its image from a path joined onto a fixed
 * server address. Tapping the image opens BrowserActivity with the activity's link and name, while
 * the close button dismisses the dialog and notifies an optional listener. The with* methods
 * return the dialog so setup can be chained before show.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltelor.milemex.model.CommunityActivity;
import com.soltelor.milemex.ui.BrowserActivity;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class CommunityActivityDialog extends Dialog implements View.OnClickListener{
    private OnActivityDismissListener dismissListener;

    private View mDialogView;
    private SimpleDraweeView communityActivityImage;
    private ImageView closeBtn;

    private CommunityActivity communityActivity;

    public CommunityActivityDialog(Context context) {
        super(context);
        init(context);
    }

    public CommunityActivityDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CommunityActivityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Both clickable views route to onClick below, which switches on the view id.
     */
    private void init(Context context){
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_community_activity_layout,null);
        communityActivityImage = (SimpleDraweeView) mDialogView.findViewById(R.id.activity_img);
        closeBtn = (ImageView) mDialogView.findViewById(R.id.close_btn);

        communityActivityImage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        this.setContentView(mDialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expands the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public CommunityActivityDialog withDismissListener(OnActivityDismissListener listener){
        dismissListener = listener;
        return this;
    }

    /**
     * The activity must be non-null, since its image path is read immediately; the resulting URI
     * is handed to the Fresco view to load.
     */
    public CommunityActivityDialog withCommunityActivity(CommunityActivity activity){
        communityActivity = activity;
        String imgUrl = FileUtil.connectFilePath("http://app-server.example",activity.getActivityImage());
        Uri imgUri = Uri.parse(imgUrl);
        communityActivityImage.setImageURI(imgUri);
        return this;
    }

    @Override
    public void dismiss() {
        // The listener is notified after the window closes; this also runs for close-button taps,
        // since onClick calls dismiss.
        super.dismiss();
        if(dismissListener!=null){
            dismissListener.onDismissListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_img:
                // Null only when withCommunityActivity was never called, in which case the tap
                // does nothing. Opening the browser leaves this dialog showing.
                if(communityActivity!=null){
                    Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("url", communityActivity.getActivityLink());
                    intent.putExtra("title", communityActivity.getActivityName());
                    getContext().startActivity(intent);
                }
                break;
            case  R.id.close_btn:
                dismiss();
                break;
        }
    }

    /**
     * Implemented by CommunityActivityDialogUtil to drop its reference once the dialog closes.
     */
    public interface OnActivityDismissListener{
        public void onDismissListener();
    }
}
