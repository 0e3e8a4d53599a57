/*
 * Shows the community's latest feeds, with a second tab that holds a child TopicFragment, an
 * indicator image that slides between the two tabs, and a write button. currentPosition, 0 for
 * feeds and 1 for topics, decides the indicator's animation and which container is visible. The
 * fragment is registered on EventBus from onCreate to onDestroy. lazyLoad asks the presenter once
 * for community activities, and onEventMainThread either shows the first activity in a dialog at
 * once or stores it for lazyLoad to show later. Like toggling follows the same optimistic flow as
 * the user feed list.
 */
package com.soltelor.milemex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.adapter.viewholder.FeedVH;
import com.soltelor.milemex.dialog.CommunityActivityDialogUtil;
import com.soltelor.milemex.model.CommunityActivity;
import com.soltelor.milemex.response.CommunityActivityResponse;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.PostFeedActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.RealTimeFeedListPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.DeviceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类功能描述:社区最新的feed列表
 */
public class RealTimeFeedFragment extends FeedListFragment<RealTimeFeedListPresenter> implements View.OnClickListener, MvpLikeView {


    private TextView knowledgeFeedBtn, topicFeedBtn;
    private ImageView navigationImg;
    private FrameLayout topicFragmentContainer;
    private TopicFragment topicFragment;

    private ImageView writeView;
    /**
     * bmpW is 0 until initImageView reads the dimension resource.
     */
    private int bmpW; // icon位图宽
    /**
     * 0 means the feed tab is selected and 1 means the topic tab is selected.
     */
    private int currentPosition = 0;
    private int offset = 0;
    /**
     * At field initialisation offset and bmpW are both 0, so one starts at 0 and gets its real
     * value only in initImageView.
     */
    private int one = offset + bmpW;
    private Animation animation;

    private boolean hasStoped = false;//改fragment是否已经停止过
    private boolean communityActivityHasShown = false;//最新社区活动弹窗是否已经显示
    private CommunityActivity communityActivity;//最新的社区活动
    private Activity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registration lasts the whole fragment lifetime, so responses arrive even while the
        // fragment is hidden. That is why onEventMainThread checks whether it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RealTimeFeedScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RealTimeFeedScreen");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // When the application provides a watcher, this fragment is passed to it after it is
        // destroyed.
        if(mileMexApplication.getRefWatcher()!= null)
            mileMexApplication.getRefWatcher().watch(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        knowledgeFeedBtn = (TextView) mRootView.findViewById(R.id.feed_list_btn);
        topicFeedBtn = (TextView) mRootView.findViewById(R.id.topic_list_btn);
        writeView = (ImageView) mRootView.findViewById(R.id.write_btn);
        topicFragmentContainer = (FrameLayout) mRootView.findViewById(R.id.topic_fragment_container);

        writeView.setOnClickListener(this);
        knowledgeFeedBtn.setOnClickListener(this);
        topicFeedBtn.setOnClickListener(this);
        navigationImg = (ImageView) mRootView.findViewById(R.id.navigation_img);

        // The topic list is placed in its container through the child fragment manager.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, and
        // the transaction may then be lost on restore.
        topicFragment = new TopicFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.topic_fragment_container, topicFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // This must run after navigationImg is found above, because it sets the image's matrix.
        initImageView();
        feedAdapter.setHasShareIcoAnimation(true);
        feedAdapter.setMvpLikeView(this);
    }

    /**
     * 初始化动画
     */
    private void initImageView() {
        // The indicator is centred within half the screen. With a width of 1080 and a bmpW of 120,
        // offset = (540 - 120) / 2 = 210 and one = 420 + 120 = 540. So one works out to the width
        // of one tab, rounded down by integer division.
        bmpW = (int) getResources().getDimension(R.dimen.commu_navigation_img_width);//获取图片宽度
        int screenW = mileMexApplication.getScreenWidth();
        offset = (screenW / 2 - bmpW) / 2;//计算偏移量
        one = offset * 2 + bmpW;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        navigationImg.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    protected RealTimeFeedListPresenter createPresenters() {
        RealTimeFeedListPresenter realTimeFeedListPresenter = new RealTimeFeedListPresenter(this, this);
        return realTimeFeedListPresenter;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_realtime_feed_layout;
    }

    @Override
    protected void loadMoreFeed() {
        // When offline, the refresh indicator is stopped and cached feeds are loaded from the
        // local database instead of fetching the next page.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            onRefreshEnd();
            // 如果网络断开则从数据加载数据
            mPresenter.loadDataFromDB();
        } else {
            mPresenter.fetchNextPageData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_btn:
                // A user flag other than 0 opens the post editor, and a flag of 0 opens the login
                // screen.
                if (mileMexApplication.getUser_2().getFlag() != 0) {
                    Intent mIntent = new Intent(getContext(), PostFeedActivity.class);
                    getContext().startActivity(mIntent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.feed_list_btn:
                // Tapping the tab that is already selected does nothing. Switching to feeds slides
                // the indicator from one back to 0 over 300 ms. setFillAfter keeps it where the
                // animation ends.
                if (currentPosition != 0) {
                    currentPosition = 0;
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    knowledgeFeedBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
                    topicFeedBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
                    topicFragmentContainer.setVisibility(View.GONE);
                    swipeToRefresh.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.topic_list_btn:
                // Switching to topics slides the indicator from 0 to one and hides the feed list
                // by hiding its refresh container.
                if (currentPosition != 1) {
                    currentPosition = 1;
                    animation = new TranslateAnimation(0, one, 0, 0);
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    topicFeedBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
                    knowledgeFeedBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
                    swipeToRefresh.setVisibility(View.GONE);
                    topicFragmentContainer.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * 页面可见时加载数据
     */
    @Override
    protected void lazyLoad() {
        // After onStop, if the topic tab was selected, the slide to the topic position plays again
        // so the indicator ends under that tab.
        if (hasStoped) {
            hasStoped = false;
            if (currentPosition == 1) {
                animation = new TranslateAnimation(0, one, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
            }
        }

        // The activity list is requested only while the presenter's request field is still null.
        if (mPresenter.queryAllCommunityActivityListRequest == null) {
            mPresenter.queryAllCommunityActivityList();
        }
        // An activity stored while the fragment was hidden is shown at most once per instance, and
        // communityActivityHasShown stops the dialog from repeating.
        if (communityActivity != null && !communityActivityHasShown) {
            CommunityActivityDialogUtil.getInstance().showCommunityActivityDialog(getContext(), communityActivity);
            communityActivityHasShown = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommunityActivityResponse communityActivityResponse) {
        // Only an error code of 0 is handled, and a null or empty list is ignored. Only the first
        // activity is used. While the fragment is hidden it is stored, and while visible the
        // dialog is shown at once without setting communityActivityHasShown.
        if (communityActivityResponse.getErrorCode() == 0) {
            List<CommunityActivity> communityActivities = communityActivityResponse.getCommunityActivityList();
            if (communityActivities != null && communityActivities.size() > 0) {
                if (!getUserVisibleHint()) {
                    communityActivity = communityActivities.get(0);
                } else {
                    CommunityActivityDialogUtil.getInstance().showCommunityActivityDialog(getContext(), communityActivities.get(0));
                }

            }
        } else {
            Log.e(RealTimeFeedFragment.class.getSimpleName(), "获取社区最新活动接口返回失败:" + communityActivityResponse.getErrorMsg());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This flag lets the next lazyLoad know that the fragment was stopped in between.
        hasStoped = true;
    }

    @Override
    public void like(boolean isLiked) {

    }

    @Override
    public void updateLikeView(String nextUrl) {

    }

    @Override
    public void likeClick(final int position) {
        // This is the same flow as the user feed list, but the presenter gets the item through
        // setFeedItem. Nothing happens unless the login check returns 0 and the row's view holder
        // is on screen.
        CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int errCode, CommUser commUser) {
                if (errCode == 0) {
                    FeedItem mFeedItem = feedAdapter.getItem(position);
                    FeedVH feedVH = (FeedVH) feedList.findViewHolderForLayoutPosition(position);
                    if (feedVH != null) {
                        if (mFeedItem.isLiked) {
                            feedVH.likeIcoView.setImageResource(R.drawable.community_dianzan1);
                            // The label is clamped at 0, so a likeCount of 1 shows 0 and 0 also
                            // shows 0. The stored likeCount does not change.
                            int newLikeCount = (mFeedItem.likeCount - 1 < 0 ? 0 : mFeedItem.likeCount - 1);
                            mFeedItem.isLiked = false;
                            feedVH.likeCountView.setText(String.valueOf(newLikeCount));
                            mPresenter.setFeedItem(mFeedItem);
                            mPresenter.postUnlike(mFeedItem.id);
                        } else {
                            // A negative stored count shows 1, and any other count shows one more
                            // than stored.
                            int newLikeCount =  (mFeedItem.likeCount < 0 ? 1 : mFeedItem.likeCount + 1);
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
