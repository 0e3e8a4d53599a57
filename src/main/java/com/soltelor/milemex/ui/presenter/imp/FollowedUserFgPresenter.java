/*
 * Fills the followed-users list of one user from the server only; loading from the local database
 * does nothing.
 */
package com.soltelor.milemex.ui.presenter.imp;

import com.soltelor.milemex.ui.mvpview.MvpFollowedUserView;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FollowedUsersResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;

import java.util.List;

/**
 * 关注的用户列表的Presenter: the users uid follows.
 */
public class FollowedUserFgPresenter extends BaseFragmentPresenter<List<CommUser>> {

    private MvpFollowedUserView mFollowedUserView;
    private String mUid;

    public FollowedUserFgPresenter(MvpFollowedUserView followedUserView, String uid) {
        mFollowedUserView = followedUserView;
        mUid = uid;
    }

    @Override
    public void loadDataFromServer() {
        // The uid given at construction picks whose follows are fetched; attach must run first to
        // set mCommunitySDK.
        mCommunitySDK.fetchFollowedUser(mUid, new Listeners.FetchListener<FollowedUsersResponse>() {
            @Override
            public void onStart() {
                mFollowedUserView.onRefreshStart();
            }

            @Override
            public void onComplete(FollowedUsersResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    List<CommUser> dataSource = mFollowedUserView.getBindDataSource();
                    // The reply replaces the list, e.g. 12 users leave 12 items, and
                    // executeCallback gets that count before the view is notified.
                    dataSource.clear();
                    dataSource.addAll(response.result);
                    mFollowedUserView.executeCallback(response.result.size());
                    mFollowedUserView.notifyDataSetChanged();
                }
                // Runs on failure too, so the indicator stops either way.
                mFollowedUserView.onRefreshEnd();
            }
        });
    }

    @Override
    public void loadDataFromDB() {
    }
}
