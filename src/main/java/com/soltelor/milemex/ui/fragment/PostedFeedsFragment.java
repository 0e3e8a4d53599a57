/*
 * Shows the feeds posted by one user. It builds on FeedListFragment, which supplies the list, the
 * adapter, the presenter and the pull-to-refresh view used here. The user is given through
 * newInstance or setCurrentUser, and it must be set before createPresenters, which reads mUser.id.
 * A filter set in initWidgets keeps only new feeds by that user. likeClick checks login, flips the
 * like state of a visible row at once, and sends the like or unlike request through the presenter.
 */
package com.soltelor.milemex.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.soltelor.milemex.adapter.viewholder.FeedVH;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.PostedFeedPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.ui.utils.Filter;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 类功能描述: 用户发布的feed列表
 *
 */
public class PostedFeedsFragment extends FeedListFragment<PostedFeedPresenter> implements MvpLikeView{
    
    private Listeners.OnResultListener mListener = null;
    
    public PostedFeedsFragment(){
        super();
    }
    
    /**
     * setRetainInstance keeps this instance, and with it mUser, when the host activity is
     * recreated. The no-argument constructor leaves mUser unset.
     */
    public PostedFeedsFragment(CommUser user){
        this.mUser = user;
        setRetainInstance(true);
    }
    
    public static PostedFeedsFragment newInstance(CommUser user){
        PostedFeedsFragment fragment = new PostedFeedsFragment(user); 
        return fragment;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PostedFeedsFragment");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PostedFeedsFragment");
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_postedfeeds_layout;
    }
    
    @Override
    protected PostedFeedPresenter createPresenters() {
        // The presenter is bound to the shown user's ID. A null mUser here throws a
        // NullPointerException.
        PostedFeedPresenter presenter = new PostedFeedPresenter(this,this);
        presenter.setId(mUser.id);
        return presenter;
    }
    
    @Override
    public void initWidgets() {
        // 只保留当前用户发布且尚未在列表中的feed
        setFeedFilter(new Filter<FeedItem>() {
            @Override
            public List<FeedItem> doFilte(List<FeedItem> originItems) {
                // The filter changes the given list in place through the iterator, which permits
                // removal while looping, and returns that same list. An item is dropped when its
                // creator is another user or when the adapter already holds it. feedAdapter is
                // read only when the filter runs, not when it is set.
                Iterator<FeedItem> myIterator = originItems.iterator();
                while (myIterator.hasNext()) {
                    FeedItem feedItem = myIterator.next();
                    if (feedItem.creator.id.equals(mUser.id) &&
                            !feedAdapter.getFeedItems().contains(feedItem) ) {
                        continue;
                    }
                    myIterator.remove();
                }
                return originItems;
            }
        });
        super.initWidgets();
        feedAdapter.setMvpLikeView(this);
    }
    
    public void setCurrentUser(CommUser user){
        this.mUser = user;
    }
    
    
    @Override
    protected boolean isMyFeedList() {
        // This is false when no user is set. It is true only when the shown user's ID equals the
        // logged-in user's ID.
        return mUser != null && mUser.id.equals(CommConfig.getConfig().loginedUser.id);
    }
    
    @Override
    public void onRefreshStart() {
        // The spinner's end offset is 24dp converted to pixels and truncated to an int. For
        // example, 24dp at density 2.0 gives 48px.
        swipeToRefresh.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        swipeToRefresh.setRefreshing(true);
    }
    
    public void setOnAnimationResultListener(Listeners.OnResultListener listener){
        this.mListener = listener;
    }
    
    /**
     * Scrolls back only when the first visible row is past position 10, so a list showing row 5 at
     * the top stays where it is.
     */
    public void executeScrollToTop(){
        if(feedList != null && feedList.getLayoutManager() != null
                && ((LinearLayoutManager)feedList.getLayoutManager()).findFirstVisibleItemPosition() > 10){
            feedList.smoothScrollToPosition(0);
        }
    }
    
    public RecyclerView getList(){
        return feedList;
    }

    @Override
    public void like(boolean isLiked) {

    }

    @Override
    public void updateLikeView(String nextUrl) {

    }

    /**
     * 点赞/取消点赞操作
     * @param position
     */
    @Override
    public void likeClick(final int position) {
        // The UI change happens only after the login check succeeds with errCode 0. Rows that are
        // off screen have no view holder, so tapping a position whose holder is null changes
        // nothing.
        CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int errCode, CommUser commUser) {
                if (errCode == 0) {
                    FeedItem mFeedItem = feedAdapter.getItem(position);
                    FeedVH feedVH = (FeedVH) feedList.findViewHolderForLayoutPosition(position);
                    if (feedVH!= null) {
                        if (mFeedItem.isLiked) {
                            feedVH.likeIcoView.setImageResource(R.drawable.community_dianzan1);
                            // The shown count never drops below 0: a likeCount of 5 shows 4, and 0
                            // shows 0. Only the label changes here, and mFeedItem.likeCount keeps
                            // its old value.
                            int newLikeCount = (mFeedItem.likeCount - 1 < 0 ? 0 : mFeedItem.likeCount - 1);
                            mFeedItem.isLiked = false;
                            feedVH.likeCountView.setText(String.valueOf(newLikeCount));
                            // The item is handed to the presenter before the request is sent, so
                            // the presenter holds the item with its like flag already flipped.
                            mPresenter.setLikeFeedItem(mFeedItem);
                            mPresenter.postUnlike(mFeedItem.id);
                        } else {
                            // A negative stored count is shown as 1, so -3 shows 1 and 7 shows 8.
                            int newLikeCount =  (mFeedItem.likeCount < 0 ? 1 : mFeedItem.likeCount + 1);
                            mFeedItem.isLiked = true;
                            feedVH.likeIcoView.setImageResource(R.drawable.community_dianzan2);
                            feedVH.likeCountView.setText(String.valueOf(newLikeCount));
                            mPresenter.setLikeFeedItem(mFeedItem);
                            mPresenter.postLike(mFeedItem.id);
                        }
                    }
                }
            }
        });
    }


}
