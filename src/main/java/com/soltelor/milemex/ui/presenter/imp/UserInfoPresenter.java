/*
 * Drives a user's profile screen. onCreate requests the profile once and hands it to the view. The
 * follow methods call the community SDK, then update the view, the CommUser objects and other
 * screens through a user broadcast. The listener overloads act on the page's own user and adjust
 * its fans count, while the CommUser overloads act on a listed user and flip its isFollowed flag.
 * onDestroy clears the activity, and the follow callbacks check it before any view or broadcast
 * work.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.os.Bundle;

import com.soltelor.milemex.ui.mvpview.MvpUserInfoView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * 用户主页的Presenter: the user's profile and counts, and following or unfollowing the user or a
 * user of its lists. Until the profile has come, the lists' sizes stand for the counts.
 */
public class UserInfoPresenter {

    /**
     * Cleared by onDestroy; each follow callback tests it for null before touching the view or
     * sending a broadcast.
     */
    private Activity mActivity;
    private MvpUserInfoView mUserInfoView;
    private CommUser mUser;
    private CommunitySDK mCommunitySDK;
    /**
     * Set only on a successful profile load while the activity is alive and never reset, so one
     * success turns off list-based count updates for the presenter's lifetime.
     */
    private boolean hasProfileCounts = false;

    public UserInfoPresenter(Activity activity, MvpUserInfoView userInfoView, CommUser user) {
        mActivity = activity;
        mUserInfoView = userInfoView;
        mUser = user;
        mCommunitySDK = CommunityFactory.getCommSDK(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        mCommunitySDK.fetchUserProfile(mUser.id, null, new Listeners.SimpleFetchListener<ProfileResponse>() {
            @Override
            public void onComplete(ProfileResponse response) {
                // The view is updated only when the response succeeded and the activity is still
                // alive; otherwise the counts stay list-based.
                if (!NetworkUtils.handleResponseAll(response) && CommonUtils.isActivityAlive(mActivity)) {
                    hasProfileCounts = true;
                    mUserInfoView.setupUserInfo(response.result);
                }
            }
        });
    }

    /**
     * Only the activity is dropped; requests already sent still complete, and their callbacks then
     * skip view work but still report to their listeners.
     */
    public void onDestroy() {
        mActivity = null;
    }

    public boolean isUpdateFansCountTextView() {
        return !hasProfileCounts;
    }

    public boolean isUpdateFollowUserCountTextView() {
        return !hasProfileCounts;
    }

    /**
     * 关注主页的用户; listener hears the result code.
     */
    public void followUser(final Listeners.OnResultListener listener) {
        mCommunitySDK.followUser(mUser, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseAll(response) && mActivity != null) {
                    mUserInfoView.setToggleButtonStatus(true);
                    // Pre-increment stores the new count in mUser before showing it, so 9 fans
                    // becomes 10 both in the object and on screen.
                    mUserInfoView.updateFansTextView(++mUser.fansCount);
                    BroadcastUtils.sendUserBroadcast(mActivity, BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW, mUser);
                }
                // Runs on failure and after onDestroy too, so the listener must not assume the
                // view or the count changed.
                listener.onResult(response.errCode);
            }
        });
    }

    public void cancelFollowUser(final Listeners.OnResultListener listener) {
        mCommunitySDK.cancelFollowUser(mUser, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseAll(response) && mActivity != null) {
                    mUserInfoView.setToggleButtonStatus(false);
                    // Clamped at zero, so a stale count of 0 shows 0 rather than -1.
                    mUser.fansCount = Math.max(0, mUser.fansCount - 1);
                    mUserInfoView.updateFansTextView(mUser.fansCount);
                    BroadcastUtils.sendUserBroadcast(mActivity, BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW, mUser);
                }
                listener.onResult(response.errCode);
            }
        });
    }

    /**
     * 关注列表中的用户.
     */
    public void followUser(final CommUser user) {
        mCommunitySDK.followUser(user, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                // Changes the listed user object in place; failures are silent, with no listener
                // and no view call, and only the broadcast tells other screens.
                if (!NetworkUtils.handleResponseAll(response) && mActivity != null) {
                    user.isFollowed = true;
                    BroadcastUtils.sendUserBroadcast(mActivity, BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER, user);
                }
            }
        });
    }

    public void cancelFollowUser(final CommUser user) {
        mCommunitySDK.cancelFollowUser(user, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseAll(response) && mActivity != null) {
                    user.isFollowed = false;
                    BroadcastUtils.sendUserBroadcast(mActivity, BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER, user);
                }
            }
        });
    }
}
