/*
 * Shows a feed list in a RecyclerView inside a pull-to-refresh layout and loads pages through the
 * presenter P. It keeps the adapter's list in step with the Umeng community broadcasts.
 * initWidgets builds the views and registers mReceiver, and onDestroy unregisters it. The
 * adapter's feed list is the shared model: every broadcast handler edits it in place and then
 * notifies the adapter. contentPresenter is created in onCreate, handed to the adapter and
 * detached in onDetach.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.soltelor.milemex.adapter.umeng.FeedAdapter;
import com.soltelor.milemex.listener.OnLoadListener;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpFeedView;
import com.soltelor.milemex.ui.presenter.imp.FeedContentPresenter;
import com.soltelor.milemex.ui.presenter.imp.FeedListPresenter;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.milemex.common.ScreenUtils;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.Filter;
import com.umeng.comm.ui.widgets.CommentEditText;

import java.util.List;

/**
 * Feed流列表.
 */
public class FeedListFragment<P extends FeedListPresenter> extends UMengBaseFragment<List<FeedItem>, P> implements MvpFeedView {

    /**
     * Its feed list is the in-memory model that every method below reads or edits.
     */
    protected FeedAdapter feedAdapter;

    protected FeedContentPresenter contentPresenter;

    protected RecyclerView feedList;
    protected RecyclerRefreshLayout swipeToRefresh;

    protected Filter<FeedItem> mFeedFilter;  // feed的过滤器

    /**
     * Captures the logged-in user when the fragment is constructed; updatedUserInfo later replaces
     * it.
     */
    protected CommUser mUser = CommConfig.getConfig().loginedUser;

    protected boolean isLoading = false;

    protected View mCommentLayout;
    protected CommentEditText mCommentEditText;
    private View mCommentSendView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This presenter must exist before initViews builds the adapter, which receives it.
        contentPresenter = new FeedContentPresenter();
        contentPresenter.attach(getContext());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The views come first because the broadcast handlers dereference feedAdapter and feedList
        // as soon as a broadcast arrives.
        initViews();
        registerBroadcast();

    }

    private void initViews() {
        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadDataFromServer();
            }
        });
        // 监听加载更多事件
        swipeToRefresh.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreFeed();
            }
        });
        // The spinner shows at once and stays until onRefreshEnd clears it.
        swipeToRefresh.setRefreshing(true);

        feedList = (RecyclerView) mRootView.findViewById(R.id.feed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedList.addItemDecoration(new SpacesItemDecoration(
                ScreenUtils.dip2px(getContext(), 8), false));
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 只有列表滚动到顶部时才允许下拉刷新
                int firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Pull-down refresh is allowed only while item 0 is fully shown; after scrolling
                // so that item 3 is the first full item, refresh is disabled.
                swipeToRefresh.setEnabled(firstCompletelyVisibleItem == 0);
            }
        });
        feedAdapter = new FeedAdapter(getContext(), contentPresenter);
        feedList.setAdapter(feedAdapter);
    }

    /**
     * When offline, more items come from the local database, otherwise the next server page is
     * requested.
     */
    protected void loadMoreFeed() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            mPresenter.loadDataFromDB();
        } else {
            mPresenter.fetchNextPageData();
        }
    }

    protected void registerBroadcast() {
        BroadcastUtils.registerUserBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedUpdateBroadcast(getActivity(), mReceiver);
    }


    @Override
    public void onDestroy() {
        // Undoes all three registrations made in registerBroadcast.
        BroadcastUtils.unRegisterBroadcast(getActivity(), mReceiver);
        super.onDestroy();
    }

    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveUser(Intent intent) {
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            CommUser user = getUser(intent);
            // A profile update is applied to every feed, while a cancel-follow is handled only
            // when CommonUtils.isMyself accepts mUser.
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_UPDATE) {
                FeedListFragment.this.updatedUserInfo(user);
            } else if (CommonUtils.isMyself(mUser)
                    && type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                FeedListFragment.this.onCancelFollowUser(user);
            }
        }

        @Override
        public void onReceiveFeed(Intent intent) {
            FeedItem feedItem = getFeed(intent);
            // Feed broadcasts that carry no feed are ignored.
            if (feedItem == null) {
                return;
            }
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type && isMyFeedList()) {
                postFeedComplete(feedItem);
            } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                deleteFeedComplete(feedItem);
            } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_FAVOURITE == type) {
                dealFavourite(feedItem);
            }
            // Runs after every feed broadcast, including types none of the branches handle.
            feedList.invalidate();
        }

        // feed更新包括赞、评论、转发数和分类
        @Override
        public void onReceiveUpdateFeed(Intent intent) {
            FeedItem updateItem = getFeed(intent);
            List<FeedItem> feedItems = feedAdapter.getFeedItems();
            // Items are matched by id and only the first match is updated; the counters, likes,
            // comments and category are copied, but not the creator or the content.
            for (FeedItem feedItem : feedItems) {
                if (feedItem.id.equals(updateItem.id)) {
                    feedItem.isLiked = updateItem.isLiked;
                    feedItem.likeCount = updateItem.likeCount;
                    feedItem.likes = updateItem.likes;
                    feedItem.commentCount = updateItem.commentCount;
                    feedItem.comments = updateItem.comments;
                    feedItem.forwardCount = updateItem.forwardCount;
                    feedItem.category = updateItem.category;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Removes the item locally, then broadcasts the deletion so that other registered receivers
     * can update.
     */
    protected void updateAfterDelete(FeedItem delItem) {
        feedAdapter.getFeedItems().remove(delItem);
        feedAdapter.notifyDataSetChanged();
        BroadcastUtils.sendFeedDeleteBroadcast(getActivity(), delItem);
    }

    public void setFeedFilter(Filter<FeedItem> filter) {
        mFeedFilter = filter;
    }

    @Override
    public List<FeedItem> getBindDataSource() {
        return feedAdapter.getFeedItems();
    }

    @Override
    public void notifyDataSetChanged() {
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearListView() {
        // 只清除View上面的列表视图
        if (feedAdapter != null) {
            feedAdapter.getFeedItems().clear();
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshStart() {
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        swipeToRefresh.setRefreshing(false);
        // Clears both the pull-down indicator and the load-more indicator.
        swipeToRefresh.setLoading(false);
    }

    @Override
    protected int getFragmentLayout() {
        return 0;
    }


    /***
     * 是否是登录用户的Feed
     *
     * @param feedItem 待判断Feed
     * @return true为登录用户的feed
     */
    protected boolean isMyFeed(FeedItem feedItem) {
        CommUser loginUser = CommConfig.getConfig().loginedUser;
        boolean result = true;
        // Returns false when nobody is logged in, the login id is empty, or the feed has no
        // creator; otherwise it compares ids, so login id "u1" and creator id "u1" give true.
        if (loginUser == null || TextUtils.isEmpty(loginUser.id) || feedItem.creator == null) {
            result = false;
        } else {
            result = feedItem.creator.id.equals(loginUser.id);
        }
        return result;
    }

    /**
     * 是否是"我的"的消息列表，即某个用户的feed消息列表
     * 如果是，发送feed后，该列表应该刷新
     */
    protected boolean isMyFeedList() {
        // Returns true here, so every post broadcast inserts the new feed unless a subclass
        // overrides this.
        return true;
    }

    /**
     * 删除feed之后的操作，子类如果需要额外的操作可重载
     *
     * @param delItem 被删除的Feed
     */
    protected void deleteFeedComplete(FeedItem delItem) {
        feedAdapter.getFeedItems().remove(delItem);
        feedAdapter.notifyDataSetChanged();
        // Deleting a forward lowers the source feed's forward count by one.
        updateForwardCount(delItem, -1);
        Log.d(getTag(), "### 删除feed");
    }

    /**
     * 发送feed之后的操作，子类如果需要额外的操作可重载
     *
     * @param postFeed 发送的feed
     */
    protected void postFeedComplete(FeedItem postFeed) {
        // The new feed is appended and then reordered by the presenter, so its final position
        // depends on that sort before the list scrolls to the top.
        feedAdapter.getFeedItems().add(postFeed);
        mPresenter.sortFeedItems(feedAdapter.getFeedItems());
        feedAdapter.notifyDataSetChanged();
        feedList.scrollToPosition(0);
        updateForwardCount(postFeed, 1);
    }

    // 转发feed，在被转发的那条feed的forwardCount上+1或-1
    protected void updateForwardCount(FeedItem postFeed, int addCount) {
        // Only forwards carry a sourceFeedId, and only the first source found is changed; posting
        // a forward of "f9" raises f9's count from 3 to 4.
        if (!TextUtils.isEmpty(postFeed.sourceFeedId)) {
            List<FeedItem> feedItems = feedAdapter.getFeedItems();
            for (FeedItem feedItem : feedItems) {
                if (feedItem.id.equals(postFeed.sourceFeedId)) {
                    feedItem.forwardCount += addCount;
                    feedAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 收藏或取消收藏feed后的操作，子类如果要额外操作可重载
     */
    protected void dealFavourite(FeedItem delItem) {
    }

    /**
     * 更新用户后的操作，如修改相关Feed的用户信息
     *
     * @param user 更新的用户信息
     */
    public void updatedUserInfo(CommUser user) {
        // Replaces mUser, then rewrites creator references throughout every loaded feed.
        mUser = user;
        List<FeedItem> feedItems = feedAdapter.getFeedItems();
        for (FeedItem feedItem : feedItems) {
            updateFeedContent(feedItem, user);
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * 更新一条Feed的用户信息，包含点赞，评论的创建者，@的好友，以及被转发的Feed
     */
    private void updateFeedContent(FeedItem feed, CommUser user) {
        // 更新feed的创建者信息
        if (isMyFeed(feed)) {
            // The creator is swapped only when it matches the logged-in user; isMyFeed compares
            // against the login user, not against the updated user's id.
            feed.creator = user;
        }

        // 更新赞的创建者信息
        updateLikeCreator(feed.likes, user);

        // 更新评论的创建者信息
        updateCommentCreator(feed.comments, user);

        // 更新@好友的用户信息
        updateAtFriendCreator(feed.atFriends, user);
        // Recurses into the forwarded source feed, one call per level of nesting.
        if (feed.sourceFeed != null) {
            updateFeedContent(feed.sourceFeed, user);
        }
    }

    /**
     * 更新赞的用户信息
     *
     * @param likes 点赞列表
     * @param user  更新的用户信息
     */
    private void updateLikeCreator(List<Like> likes, CommUser user) {
        // Each like whose creator id equals the updated user's id gets the new user object.
        for (Like likeItem : likes) {
            if (likeItem.creator.id.equals(user.id)) {
                likeItem.creator = user;
            }
        }
    }

    /**
     * 更新评论的用户信息
     *
     * @param comments 评论列表
     * @param user     更新的用户信息
     */
    private void updateCommentCreator(List<Comment> comments, CommUser user) {
        // The same id match is applied to comment creators.
        for (Comment commentItem : comments) {
            if (commentItem.creator.id.equals(user.id)) {
                commentItem.creator = user;
            }
        }
    }

    private void updateAtFriendCreator(List<CommUser> friends, CommUser user) {
        for (CommUser item : friends) {
            if (item.id.equals(user.id)) {
            }
        }
    }

    /**
     * 取消关注某个用户之后的操作，各子类实现。如在某条Feed流页面上，取消关注某个用户后，页面上与该用户无关的Feed就要删掉
     *
     * @param user 取消关注的用户
     */
    protected void onCancelFollowUser(CommUser user) {
        // The base version only logs; subclasses remove feeds that no longer belong.
        Log.d(getTag(), "### cancel follow user");
    }

    @Override
    public void onDetach() {
        // The content presenter is released before the fragment detaches.
        if (contentPresenter != null) {
            contentPresenter.detach();
        }
        super.onDetach();
    }

    public boolean hasContent() {
        // True only when the layout manager has at least one laid-out child view, not merely when
        // the adapter holds items.
        return feedList != null &&
                feedList.getLayoutManager() != null &&
                feedList.getLayoutManager().getChildAt(0) != null;
    }
}
