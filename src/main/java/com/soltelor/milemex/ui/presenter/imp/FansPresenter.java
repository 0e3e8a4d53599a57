/*
 * Loads the fans of the user in mUid and merges them into the list bound to an MvpFansUserView.
 * loadDataFromServer fetches from the community SDK, stores the result in the fans database,
 * appends only users not already shown and records the next page address. loadDataFromDB reads
 * cached fans, but only when mUid is the logged-in user. attach registers a user broadcast
 * receiver and detach unregisters it, so the two are meant to be called as a pair. Follow-state
 * broadcasts are passed to onUserFollowStateChange, a protected hook that does nothing here.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soltelor.milemex.ui.mvpview.MvpFansUserView;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.FansDBAPI;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.List;

public class FansPresenter extends BaseFragmentPresenter<List<CommUser>>{

    /**
     * Address of the next page of fans; during refreshes it is written only once, as
     * parseNextpageUrl shows.
     */
    protected String nextPageUrl;
    private FansDBAPI mFansDBAPI = DatabaseAPI.getInstance().getFansDBAPI();
    protected MvpFansUserView mFansUserView;
    protected String mUid;
    /**
     * Set by the first refresh that finds no next-page address, after which refreshes stop writing
     * nextPageUrl.
     */
    private boolean hasRefresh = false;

    public FansPresenter(MvpFansUserView followedUserView, String uid) {
        mFansUserView = followedUserView;
        mUid = uid;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        // Registration uses mContext, which super.attach sets, so that call has to come first.
        BroadcastUtils.registerUserBroadcast(mContext, mReceiver);
    }

    @Override
    public void detach() {
        BroadcastUtils.unRegisterBroadcast(mContext, mReceiver);
    }

    /**
     * 粉丝页中,另一个用户关注或取消关注了粉丝页中的某个用户
     */
    protected void onUserFollowStateChange(CommUser user, BroadcastUtils.BROADCAST_TYPE type) {

    }

    private BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveUser(Intent intent) {
            // Broadcasts are acted on only when this list holds the logged-in user's own fans; for
            // any other user's list they are ignored.
            if (mUid.equals(CommConfig.getConfig().loginedUser.id)) {
                CommUser user = getUser(intent);
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                onUserFollowStateChange(user, type);
            }
        }
    };

    /**
     * load fans from the server
     */
    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchFans(mUid, new Listeners.FetchListener<FansResponse>() {

            @Override
            public void onStart() {
                mFansUserView.onRefreshStart();
            }

            @Override
            public void onComplete(FansResponse response) {
                // When handleResponseAll returns true, the refresh ends without touching the list
                // or the database.
                if (NetworkUtils.handleResponseAll(response)) {
                    mFansUserView.onRefreshEnd();
                } else {
                    List<CommUser> fans = response.result;
                    // 存储到数据库
                    mFansDBAPI.saveFansToDB(mUid, fans);
                    // The count is taken before duplicates are removed below, so it counts every
                    // fetched user.
                    mFansUserView.executeCallback(fans.size());
                    List<CommUser> dataSource = mFansUserView.getBindDataSource();
                    // removeAll relies on CommUser equality: if the view shows [A] and the server
                    // returns [A, B], fans becomes [B] and the bound list ends as [A, B].
                    fans.removeAll(dataSource);
                    dataSource.addAll(fans);
                    mFansUserView.notifyDataSetChanged();
                    // true marks this as a refresh, so the next-page address is taken only if none
                    // has been recorded yet.
                    parseNextpageUrl(response, true);
                    mFansUserView.onRefreshEnd();
                }
            }
        });
    }
    @Override
    public void loadDataFromDB() {
        // For users other than the logged-in one, nothing is loaded from the database.
        if (mUid.equals(CommConfig.getConfig().loginedUser.id)) {
            mFansDBAPI.loadFansFromDB(mUid, new Listeners.SimpleFetchListener<List<CommUser>>() {

                @Override
                public void onComplete(List<CommUser> results) {
                    // The callback can arrive after the screen has gone; the list is updated only
                    // while the activity from convertContextToActivity is alive.
                    if (CommonUtils.isActivityAlive(convertContextToActivity())) {
                        updateFans(results);
                        // This runs after updateFans, whose removeAll shrinks results, so the
                        // count excludes users already shown, unlike the server path.
                        mFansUserView.executeCallback(results.size());
                    }
                }
            });
        }
    }

    private void updateFans(List<CommUser> users) {
        // A null or empty list leaves the view untouched and skips notifyDataSetChanged.
        if (users != null && users.size() > 0) {
            List<CommUser> dataSource = mFansUserView.getBindDataSource();
            users.removeAll(dataSource);
            dataSource.addAll(users);
            mFansUserView.notifyDataSetChanged();
        }
    }

    /**
     * 解析下一页地址,网络数据时调用
     *
     * @param fromRefersh
     *            是否来自刷新；刷新时只在首次且尚无下一页地址时记录
     */
    protected void parseNextpageUrl(FansResponse response, boolean fromRefersh) {
        // Trace: the first refresh with no address stores response.nextPageUrl and sets
        // hasRefresh; a later refresh changes nothing, even if the stored address was empty, while
        // each non-refresh call overwrites it.
        if (fromRefersh && TextUtils.isEmpty(nextPageUrl) && !hasRefresh) {
            hasRefresh = true;
            nextPageUrl = response.nextPageUrl;
        } else if (!fromRefersh) {
            nextPageUrl = response.nextPageUrl;
        }

    }

    /**
     * 转化context为activity
     */
    protected Activity convertContextToActivity() {
        // Returns null when the attached context is not an Activity.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

}
