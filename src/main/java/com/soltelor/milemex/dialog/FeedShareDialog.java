/*
 * Full-screen share sheet: a five-column grid of share menu entries taken from
 * CommonData.shareMemus, plus a close button, inside a detail panel that slides up when the dialog
 * appears. Menu clicks reach whatever listener is passed to setmOnClickListener, by way of the
 * adapter. The close button dismisses the dialog, and dismiss notifies every registered dismiss
 * listener.
 */
package com.soltelor.milemex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soltelor.milemex.adapter.ShareMenuAdapter;
import com.soltelor.milemex.common.CommonData;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.GridRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Created lazily on the first add, so null means no add was ever attempted. Duplicates are
     * kept, and each copy is called.
     */
    private List<OnShareDialogDismissListener> onShareDialogDismissListeners;
    private View.OnClickListener mOnClickListener;
    private View mDialogView;
    private GridRecyclerView gridRecyclerView;
    private ShareMenuAdapter shareMenuAdapter;

    private View closeBtn;
    private View mDetailView;

    public FeedShareDialog(Context context) {
        super(context);
        init(context);
    }

    public FeedShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected FeedShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.milemex_dialog_share_layout, null);
        mDetailView = mDialogView.findViewById(R.id.detail_view);
        gridRecyclerView = (GridRecyclerView) mDialogView.findViewById(R.id.share_grid);
        closeBtn = mDialogView.findViewById(R.id.close_btn);

        GridLayoutManager layoutManager = new GridLayoutManager(context,5);
        // Arrays.asList wraps the shared array as a fixed-size list backed by it, not a copy.
        List<ShareMenu> menus = Arrays.asList(CommonData.shareMemus);
        shareMenuAdapter = new ShareMenuAdapter(context,menus);
        gridRecyclerView.setLayoutManager(layoutManager);
        gridRecyclerView.setAdapter(shareMenuAdapter);

        closeBtn.setOnClickListener(this);

        setContentView(mDialogView);
        // The entrance animation starts from the show callback, so it runs every time the dialog
        // is shown, not once per construction.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Null arguments are ignored, but the list is still created. Listeners are never removed, so
     * each stays attached for the life of this dialog.
     */
    public void addOnShareDialogDismissListener(OnShareDialogDismissListener dismissListener) {
        if (onShareDialogDismissListeners == null) {
            onShareDialogDismissListeners = new ArrayList<>();
        }
        if (dismissListener != null) {
            onShareDialogDismissListeners.add(dismissListener);
        }
    }

    /**
     * Only menu item clicks go to this listener; the close button keeps its own handler.
     */
    public void setmOnClickListener(View.OnClickListener listener) {
        this.shareMenuAdapter.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onShareDialogDismissListeners != null) {
            // Listeners run in the order they were added, after the window has closed.
            for (OnShareDialogDismissListener dismissListener : onShareDialogDismissListeners) {
                dismissListener.OnShareDialogDismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void start() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the detail panel from 300 px below its laid-out position up to that position over
        // 700 ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mDetailView, "translationY", new float[]{300.0F,0.0F}).setDuration(700)
        );
        animatorSet.start();
    }


    public interface OnShareDialogDismissListener {
        void OnShareDialogDismiss();
    }

}
