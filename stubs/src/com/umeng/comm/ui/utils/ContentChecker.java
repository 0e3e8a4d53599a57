/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: checks a feed
 * before it is posted against the topics and @friends the user picked while writing it.
 */
package com.umeng.comm.ui.utils;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.utils.ToastMsg;

import java.util.Iterator;
import java.util.List;

public class ContentChecker {

    private final List<Topic> mTopics;
    private final List<CommUser> mFriends;

    public ContentChecker(List<Topic> topics, List<CommUser> friends) {
        mTopics = topics;
        mFriends = friends;
    }

    /**
     * Drops from the feed, and from the picked lists, the topics and @friends whose text the user
     * deleted. false, with a message, when the feed has neither text nor images or its text is
     * longer than the community takes.
     */
    public boolean checkFeed(FeedItem feed) {
        String text = feed.text == null ? "" : feed.text;
        if (TextUtils.isEmpty(text.trim()) && feed.imageUrls.isEmpty()) {
            ToastMsg.showShortMsgByResName("umeng_comm_content_empty");
            return false;
        }
        if (text.length() > CommConfig.getConfig().mFeedLen) {
            ToastMsg.showShortMsgByResName("umeng_comm_overflow_tips");
            return false;
        }
        for (Iterator<Topic> it = mTopics.iterator(); it.hasNext(); ) {
            if (!text.contains(FeedViewRender.topicText(it.next()))) {
                it.remove();
            }
        }
        for (Iterator<CommUser> it = mFriends.iterator(); it.hasNext(); ) {
            if (!text.contains(FeedViewRender.friendText(it.next()))) {
                it.remove();
            }
        }
        feed.topics.retainAll(mTopics);
        feed.atFriends.retainAll(mFriends);
        return true;
    }
}
