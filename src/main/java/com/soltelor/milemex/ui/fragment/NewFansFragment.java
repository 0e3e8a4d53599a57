/*
 * Shows a user's fans in a pull-to-refresh list. The factory stores the user id in the arguments,
 * and createPresenters passes it to FansPresenter. The presenter loads data and reports back
 * through the MvpFansUserView methods here. The adapter's live user list is shared state:
 * getBindDataSource hands it to the presenter, and refreshInfo and updateFansList edit it in place
 * before notifying the adapter.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.milemex.adapter.umeng.FollowedUserAdapter;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpFansUserView;
import com.soltelor.milemex.ui.presenter.imp.FansPresenter;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

/**
 * 用户的粉丝列表
 */
public class NewFansFragment extends UMengBaseFragment<List<CommUser>, FansPresenter>
        implements MvpFansUserView {
    /**
     * 刷新控件
     */
    @ViewInject(R.id.swipe_layout)
    private RecyclerRefreshLayout swipeToRefresh;
    /**
     * 用户列表
     */
    @ViewInject(R.id.followed_list)
    private RecyclerView followedUserList;
    /**
     * getFollowedUsers returns the list the presenter fills and the update methods change.
     */
    protected FollowedUserAdapter fansUserAdapter;
    protected Listeners.OnResultListener mListener;
    /**
     * Passed to the adapter only in initWidgets, so setItemFollowBtnOnClickListener must be called
     * before that to take effect.
     */
    protected View.OnClickListener itemFollowBtnOnClickListener;
    protected String mUserId;

    /**
     * createPresenters reads "user_id" from these arguments, so the fragment needs this factory or
     * equivalent arguments.
     */
    public static NewFansFragment newFansFragment(String uid) {
        NewFansFragment fansFragment = new NewFansFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until initWidgets has run. Redrawing on resume picks up follow changes made while
        // the screen was away.
        if (fansUserAdapter != null) {
            fansUserAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onPageStart("FansFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FansFragment");
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_followeduser_layout;
    }

    @Override
    protected FansPresenter createPresenters() {
        String uid = getArguments().getString("user_id");
        return new FansPresenter(this, uid);
    }

    @Override
    protected void initWidgets() {
        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the server. onRefreshEnd stops the indicator.
                mPresenter.loadDataFromServer();
            }
        });
        followedUserList = (RecyclerView) mRootView.findViewById(R.id.followed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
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
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag mid-list scrolls instead of refreshing.
                int firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                swipeToRefresh.setEnabled(firstCompletelyVisibleItem == 0);//第一个位置是0,不是1
            }
        });
        fansUserAdapter = new FollowedUserAdapter(getContext());
        fansUserAdapter.setOnClickListener(itemFollowBtnOnClickListener);
        followedUserList.setAdapter(fansUserAdapter);
    }

    @Override
    public List<CommUser> getBindDataSource() {

        // Returns the adapter's own list rather than a copy, so the presenter writes straight into
        // what is displayed.
        return fansUserAdapter.getFollowedUsers();
    }

    @Override
    public void notifyDataSetChanged() {
        fansUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeCallback(int count) {
        // The listener is optional; without one, the count is dropped.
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
        // Clears the loading state as well as the refreshing state, so both indicators stop.
        swipeToRefresh.setLoading(false);
    }

    /**
     * 设置结果监听器
     *
     * @param listener
     */
    public void setOnResultListener(Listeners.OnResultListener listener) {
        mListener = listener;
    }


    /**
     * 执行滚动到列表顶部的功能
     */
    public void executeScrollTop() {
        // Scrolls only when the first visible position is past a quarter of the items. With 40
        // items, position 12 exceeds 10 and scrolls to the top; position 8 does nothing.
        if (followedUserList != null && followedUserList.getLayoutManager() != null) {
            int FirstVisibleItemPosition = ((LinearLayoutManager) followedUserList.getLayoutManager()).
                    findFirstVisibleItemPosition();
            if (FirstVisibleItemPosition > fansUserAdapter.getItemCount() / 4) {
                followedUserList.smoothScrollToPosition(0);
            }
        }
    }

    public RecyclerView getList() {
        return followedUserList;
    }

    /**
     * 判断当前列表是否拥有内容
     *
     * @return
     */
    public boolean hasContent() {
        // Checks for a laid-out child view, not the adapter count, so this is false until the list
        // has been laid out.
        if (followedUserList != null && followedUserList.getLayoutManager() != null
                && followedUserList.getLayoutManager().getChildAt(0) != null) {
            return true;
        }
        return false;
    }

    /**
     * 设置关注的点击事件
     *
     * @param listener
     */
    public void setItemFollowBtnOnClickListener(View.OnClickListener listener) {
        itemFollowBtnOnClickListener = listener;
    }

    /**
     * 数据刷新
     *
     * @param otherUser
     */
    public void refreshInfo(CommUser otherUser, boolean followedState) {
        // A true state reloads the list from the local database. A false state removes otherUser,
        // matched by equals, and redraws.
        List<CommUser> data = fansUserAdapter.getFollowedUsers();

        if (followedState) {
            mPresenter.loadDataFromDB();
        } else {
            data.remove(otherUser);
            fansUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关注状态改变时根据状态来改变粉丝列表
     *
     * @param uId
     * @param followedState
     */
    public void updateFansList(String uId, boolean followedState) {
        // The logged-in user is removed first, so re-adding puts them at index 0 without a
        // duplicate. A false state only removes them. Matching uses CommUser equals.
        List<CommUser> data = fansUserAdapter.getFollowedUsers();
        if (followedState) {
            data.remove(CommConfig.getConfig().loginedUser);
            data.add(0, CommConfig.getConfig().loginedUser);
        } else {
            data.remove(CommConfig.getConfig().loginedUser);
        }
        fansUserAdapter.notifyDataSetChanged();
    }

    /**
     * 关注状态改变时重新刷新粉丝列表
     *
     */
    public void updateFansList() {
        fansUserAdapter.notifyDataSetChanged();
    }

}
