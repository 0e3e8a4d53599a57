/*
 * Shows a pull-to-refresh vertical list of the users that a given user id follows, and acts as the
 * view for FollowedUserFgPresenter. newInstance stores the id in the arguments, and
 * createPresenters reads it back to build the presenter. initWidgets wires pull-to-refresh to the
 * presenter's server load. The presenter then calls back through the MvpFollowedUserView methods
 * to reach the adapter's list, redraw it, drive the spinner and pass counts to an optional result
 * listener. The follow-button listener must be set before initWidgets runs, because the adapter
 * receives it only there.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.milemex.adapter.umeng.FollowedUserAdapter;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpFollowedUserView;
import com.soltelor.milemex.ui.presenter.imp.FollowedUserFgPresenter;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public class FollowedUserFragment extends UMengBaseFragment<List<CommUser>, FollowedUserFgPresenter> implements MvpFollowedUserView {
    @ViewInject(R.id.followed_list)
    private RecyclerView followedUserList;

    @ViewInject(R.id.swipe_layout)
    private RecyclerRefreshLayout swipeToRefresh;

    protected FollowedUserAdapter followedUserAdapter;

    protected View.OnClickListener itemFollowBtnOnClickListener;

    protected Listeners.OnResultListener mListener;

    protected String mUserId;

    /**
     * The id goes both into the arguments bundle under "user_id" and into mUserId.
     * createPresenters reads only the bundle copy, which Android keeps when it recreates the
     * fragment; the plain field is not kept.
     */
    public static FollowedUserFragment newInstance(String uid) {
        FollowedUserFragment followedUserFragment = new FollowedUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        followedUserFragment.setArguments(bundle);
        followedUserFragment.mUserId = uid;
        return followedUserFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initWidgets has run, so an early resume skips the redraw.
        if (followedUserAdapter != null) {
            followedUserAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onPageStart("HomeScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeScreen");
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_followeduser_layout;
    }

    @Override
    protected FollowedUserFgPresenter createPresenters() {
        String uid = getArguments().getString("user_id");
        return new FollowedUserFgPresenter(this, uid);
    }

    @Override
    protected void initWidgets() {

        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPresenter.loadDataFromServer();
            }
        });
        followedUserList = (RecyclerView) mRootView.findViewById(R.id.followed_list);
        final LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followedUserList.setLayoutManager(layoutManager);
        followedUserList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 8)));
        followedUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while item 0 is fully visible. If item 3 is the
                // first fully visible row, refresh is disabled; with no fully visible row the call
                // returns -1 and refresh is also disabled.
                int top = layoutManager.findFirstCompletelyVisibleItemPosition();
                swipeToRefresh.setEnabled(top==0);

            }
        });
        followedUserAdapter = new FollowedUserAdapter(getContext());
        // This hands over the listener's value at this moment; calling
        // setItemFollowBtnOnClickListener later does not reach the adapter.
        followedUserAdapter.setOnClickListener(itemFollowBtnOnClickListener);
        followedUserList.setHasFixedSize(false);
        followedUserList.setAdapter(followedUserAdapter);

    }


    @Override
    public List<CommUser> getBindDataSource() {
        // Returns the list the adapter displays, so whatever the presenter writes into it shows up
        // after notifyDataSetChanged.
        return followedUserAdapter.getFollowedUsers();
    }

    @Override
    public void notifyDataSetChanged() {
        followedUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeCallback(int count) {
        // The count is dropped when no result listener has been set.
        if (mListener != null)
            mListener.onResult(count);
    }

    @Override
    public void onRefreshStart() {
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        swipeToRefresh.setRefreshing(false);
        // Clears both the refresh indicator and the loading flag, so a refresh and a load can each
        // end through this one call.
        swipeToRefresh.setLoading(false);
    }

    public void setOnResultListener(Listeners.OnResultListener listener) {
        mListener = listener;
    }

    public void executeScrollTop() {
        if (followedUserList != null && followedUserList.getLayoutManager() !=null) {
            int FirstVisibleItemPosition = ((LinearLayoutManager) followedUserList.getLayoutManager()).findFirstVisibleItemPosition();
            // Integer division sets the threshold. With 40 items the limit is 10, so a first
            // visible row of 12 scrolls to the top and a row of 8 does nothing.
            if (FirstVisibleItemPosition > followedUserAdapter.getItemCount() / 4) {
                followedUserList.smoothScrollToPosition(0);
            }
        }
    }

    public RecyclerView getList() {
        return followedUserList;
    }

    public boolean hasContent() {
        // True only once the layout manager has at least one child view laid out, not merely once
        // data exists.
        return followedUserList != null && followedUserList.getLayoutManager() != null && followedUserList.getLayoutManager()
                .getChildAt(0) != null;
    }

    public void setItemFollowBtnOnClickListener(View.OnClickListener itemFollowBtnOnClickListener) {
        this.itemFollowBtnOnClickListener = itemFollowBtnOnClickListener;
    }

    public void refreshInfo(CommUser otherUser, boolean followedState) {
        List<CommUser> data = followedUserAdapter.getFollowedUsers();
        // When the user is now followed, the list is reloaded from the database. When unfollowed,
        // the user is removed from the displayed list in place (matched by equals) and the list is
        // redrawn, with no reload.
        if (followedState) {
            mPresenter.loadDataFromDB();
        } else {
            data.remove(otherUser);
            followedUserAdapter.notifyDataSetChanged();
        }
    }

    public void updateFansList() {
        followedUserAdapter.notifyDataSetChanged();
    }
}
