/*
 * Shows the real-time feed on top of FeedListFragment with RealTimeFeedListPresenter and handles
 * like taps. After a login check, a tap updates the row at once and then asks the presenter to
 * post a like or unlike. Loading more pages falls back to the local database when there is no
 * network.
 */
package com.soltelor.milemex.ui.fragment;

import com.soltelor.milemex.adapter.viewholder.FeedVH;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.RealTimeFeedListPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.DeviceUtils;

public class NewRealTimeFeedFragment extends FeedListFragment<RealTimeFeedListPresenter> implements MvpLikeView {
    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Enables the share icon animation and routes like taps from the adapter to likeClick
        // here.
        feedAdapter.setHasShareIcoAnimation(true);

        feedAdapter.setMvpLikeView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewRealTimeFeedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewRealTimeFeedFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    protected RealTimeFeedListPresenter createPresenters() {
        // The fragment is passed for both constructor parameters.
        RealTimeFeedListPresenter presenter = new RealTimeFeedListPresenter(this,this);
        return presenter;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_realtime_feed_layout_new;
    }

    @Override
    protected void loadMoreFeed() {
        // When offline, the refresh indicator is stopped and cached feeds are loaded from the
        // database instead of the next page.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            onRefreshEnd();
            mPresenter.loadDataFromDB();
        } else {
            mPresenter.fetchNextPageData();
        }
    }

    /**
     * Left empty, like updateLikeView; like state is changed directly in likeClick.
     */
    @Override
    public void like(boolean liked) {

    }

    @Override
    public void updateLikeView(String feedId) {

    }

    @Override
    public void likeClick(final int position) {
        CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                // A result code of 0 is treated as success; any other code leaves the row
                // unchanged.
                if (i == 0) {
                    FeedItem mFeedItem = feedAdapter.getItem(position);
                    // The holder is null when the row is not laid out. In that case nothing
                    // changes and no request is sent.
                    FeedVH feedVH = (FeedVH) feedList.findViewHolderForLayoutPosition(position);
                    if (feedVH != null) {
                        if (mFeedItem.isLiked) {
                            feedVH.likeIcoView.setImageResource(R.drawable.community_dianzan1);
                            // The count shown drops by one and is clamped at zero: a likeCount of
                            // 0 shows 0. The item's likeCount field is not changed here.
                            int newLikeCount = mFeedItem.likeCount - 1;
                            if (newLikeCount < 0) newLikeCount = 0;
                            mFeedItem.isLiked = false;
                            feedVH.likeCountView.setText(String.valueOf(newLikeCount));

                            // The item is handed to the presenter before the request is posted.
                            mPresenter.setFeedItem(mFeedItem);
                            mPresenter.postUnlike(mFeedItem.id);
                        } else {
                            // A negative count shows 1; otherwise it is incremented, so 5 shows 6.
                            int newLikeCount = mFeedItem.likeCount < 0 ? 1 : mFeedItem.likeCount + 1;
                            mFeedItem.isLiked = true;
                            feedVH.likeIcoView.setImageResource(R.drawable.community_dianzan2);
                            feedVH.likeCountView.setText(String.valueOf(newLikeCount));

                            mPresenter.setFeedItem(mFeedItem);
                            mPresenter.postLike(mFeedItem.id);
                        }
                    }
                }
            }
        });
    }
}
