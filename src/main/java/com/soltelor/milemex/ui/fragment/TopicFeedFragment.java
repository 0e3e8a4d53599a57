/*
 * Shows the feed of one community topic and handles likes inline. The factory stores the topic
 * both on the instance and in the argument bundle, so createPresenters can recover it from the
 * arguments when mTopic is null after the system recreates the fragment. It also installs a filter
 * that drops feeds not tagged with that topic. Liking requires login: after a successful login
 * callback the row's icon and count are updated in place and the presenter posts the like or
 * unlike.
 */
package com.soltelor.milemex.ui.fragment;

import com.soltelor.milemex.adapter.viewholder.FeedVH;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.TopicFeedPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.ui.utils.Filter;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class TopicFeedFragment extends FeedListFragment<TopicFeedPresenter> implements MvpLikeView {

    private Topic mTopic;

    public static TopicFeedFragment newTopicFeedFrmg(final Topic topic) {
        TopicFeedFragment frmg = new TopicFeedFragment();
        frmg.mTopic = topic;
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        frmg.setArguments(args);
        // Removes non-matching items from the given list in place through the iterator and returns
        // that same list; a null or empty list is returned unchanged.
        frmg.mFeedFilter = new Filter<FeedItem>() {
            @Override
            public List<FeedItem> doFilte(List<FeedItem> results) {
                if (results != null && results.size() != 0) {
                    Iterator<FeedItem> iter = results.iterator();
                    while (iter.hasNext()) {
                        FeedItem feed = iter.next();
                        // Matching uses List.contains, which relies on Topic's equals against the
                        // captured topic.
                        List<Topic> topics = feed.topics;
                        // 去掉不包含该话题的数据
                        if (!topics.contains(topic))
                            iter.remove();
                    }
                }

                return results;
            }
        };
        return frmg;
    }

    /**
     * After the base setup, turns on the share icon animation and sends the adapter's like clicks
     * to this fragment's likeClick.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        feedAdapter.setHasShareIcoAnimation(true);
        feedAdapter.setMvpLikeView(this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_topic_feed_layout;
    }

    /**
     * Falls back to the "topic" argument when mTopic is null; the topic's id becomes the
     * presenter's id.
     */
    @Override
    protected TopicFeedPresenter createPresenters() {
        if (mTopic == null && getArguments() != null) {
            mTopic = getArguments().getParcelable("topic");
        }
        TopicFeedPresenter presenter = new TopicFeedPresenter(this, this);
        presenter.setId(mTopic.id);
        return presenter;
    }

    @Override
    protected void loadMoreFeed() {
        // Paging is delegated to the presenter.
        mPresenter.fetchNextPageData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicFeedScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicFeedScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leak watching runs only when the application provides a watcher.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void like(boolean toLike) {

    }

    @Override
    public void updateLikeView(String updateId) {

    }
    /**
     * The like toggle runs only inside the login callback, so a user who is not logged in goes
     * through login first.
     */
    @Override
    public void likeClick(final int position) {
        CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                // Only result code 0 is acted on; any other code leaves the row and the server
                // untouched.
                if (i == 0) {
                    FeedItem mFeedItem=feedAdapter.getItem(position);
                    FeedVH holder = (FeedVH) feedList.findViewHolderForLayoutPosition(position);
                    // If the row is not laid out, nothing is changed and no like or unlike is
                    // posted.
                    if (holder == null)
                        return;

                    if (mFeedItem.isLiked) {
                        // 取消赞
                        holder.likeIcoView.setImageResource(R.drawable.community_dianzan1);
                        // The shown count is one lower, never below zero; a likeCount of 0 shows
                        // 0.
                        int originCount = mFeedItem.likeCount - 1;
                        if (originCount < 0) {
                            originCount = 0;
                        }
                        mFeedItem.isLiked=false;
                        holder.likeCountView.setText(String.valueOf(originCount));
                        mPresenter.setFeedItem(mFeedItem);
                        mPresenter.postUnlike(mFeedItem.id);
                    } else {
                        // The shown count is one higher, and a negative likeCount shows as 1; for
                        // example, 4 shows 5 and -2 shows 1.
                        int originCount = mFeedItem.likeCount < 0 ? 1 : mFeedItem.likeCount + 1;
                        mFeedItem.isLiked = true;
                        holder.likeIcoView.setImageResource(R.drawable.community_dianzan2);
                        holder.likeCountView.setText(String.valueOf(originCount));
                        mPresenter.setFeedItem(mFeedItem);
                        mPresenter.postLike(mFeedItem.id);
                    }
                }
            }
        });

    }
}
