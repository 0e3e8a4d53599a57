/*
 * Builds its list in the constructor and hands loading to a FollowedUserFgPresenter. The presenter
 * works on the adapter's followed users through getBindDataSource and drives notifyDataSetChanged
 * and the refresh start and end callbacks. Loading starts when the window attaches and again on
 * each pull-to-refresh. Row taps and the back button both end in onClick, which reports a chosen
 * user before dismissing.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.milemex.adapter.umeng.FollowedUserAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpFollowedUserView;
import com.soltelor.milemex.ui.presenter.imp.FollowedUserFgPresenter;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

/**
 * Full-screen list of the users the member follows, to @ one of them in a feed. Tapping a user
 * passes it to mDataListener and closes the dialog.
 */
public class AtFriendDialog extends Dialog implements MvpFollowedUserView, View.OnClickListener {
    private RecyclerRefreshLayout swipLayout;
    private FollowedUserAdapter adapter;
    private FollowedUserFgPresenter mPresenter;
    protected Listeners.FetchListener<CommUser> mDataListener;

    public AtFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
        View dialogView = View.inflate(context, R.layout.dialog_at_friend_layout, null);
        dialogView.findViewById(R.id.back_btn).setOnClickListener(this);
        swipLayout = (RecyclerRefreshLayout) dialogView.findViewById(R.id.swipe_layout);
        swipLayout.setColorSchemeResources(R.color.accent);
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mPresenter is assigned further down the constructor; this only runs on a pull,
                // after construction has finished.
                mPresenter.loadDataFromServer();
            }
        });
        RecyclerView friendList = (RecyclerView) dialogView.findViewById(R.id.friend_list);
        friendList.setLayoutManager(new LinearLayoutManager(context));
        // Row clicks are sent to the dialog's own onClick, which reads the row position from the
        // clicked view's tag.
        adapter = new FollowedUserAdapter(context) {
            @Override
            public void onClick(View v) {
                // 选中好友, instead of opening the user's page
                AtFriendDialog.this.onClick(v);
            }
        };
        friendList.setAdapter(adapter);
        // The presenter loads the follow list of the current Umeng user, so that user must already
        // be set in GlobalDataUtil.
        mPresenter = new FollowedUserFgPresenter(this, GlobalDataUtil.getInstance().getUmengUser().id);
        mPresenter.attach(context);
        // Touches outside are ignored; the back button or a chosen row closes the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(dialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate, after the constructor has set the content view, so that the window
        // fills the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The followed users are reloaded each time the dialog shows.
        mPresenter.loadDataFromServer();
    }

    @Override
    public void onClick(View v) {
        // Any view other than back_btn is a row. Its tag holds the adapter position, unboxed to
        // int, and the user at that position goes to the listener. Without a listener, a row tap
        // just closes the dialog.
        if (v.getId() != R.id.back_btn && mDataListener != null) {
            int clickPosition = (int) v.getTag(R.id.usercenter_carlist_click);
            mDataListener.onComplete(adapter.getItem(clickPosition));
        }
        dismiss();
    }

    public void setDataListener(Listeners.FetchListener<CommUser> mDataListener) {
        this.mDataListener = mDataListener;
    }

    @Override
    public List<CommUser> getBindDataSource() {
        return adapter.getFollowedUsers();
    }

    @Override
    public void executeCallback(int count) {
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows and hides the refresh spinner around each load the presenter runs.
     */
    @Override
    public void onRefreshStart() {
        swipLayout.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        swipLayout.setRefreshing(false);
    }
}
