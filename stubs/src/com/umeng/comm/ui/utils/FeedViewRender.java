/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: shows a feed's
 * text with its #topics# and @friends set off in colour.
 */
package com.umeng.comm.ui.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.widgets.FeedEditText;

import java.util.List;

public class FeedViewRender {

    /** colour of topics and @friends in a text */
    public static final int HIGHLIGHT_COLOR = 0xFF2F7FD3;

    /** Sets the feed's text into view with its topics and @friends coloured. */
    public static void parseTopicsAndFriends(TextView view, FeedItem feed) {
        SpannableStringBuilder text = new SpannableStringBuilder(feed.text == null ? "" : feed.text);
        for (Topic topic : feed.topics) {
            highlight(text, topicText(topic));
        }
        for (CommUser friend : feed.atFriends) {
            highlight(text, friendText(friend));
        }
        view.setText(text);
        if (view instanceof FeedEditText) {
            ((FeedEditText) view).restoreItems(feed.topics, feed.atFriends);
        }
    }

    /** Colours the names of users in the text view already holds. */
    public static void renderFriendText(Context context, TextView view, List<CommUser> users) {
        SpannableStringBuilder text = new SpannableStringBuilder(view.getText());
        for (CommUser user : users) {
            highlight(text, user.name);
        }
        view.setText(text);
    }

    /** How a topic stands in a feed's text. */
    public static String topicText(Topic topic) {
        return "#" + topic.name + "#";
    }

    /** How an @friend stands in a feed's text. */
    public static String friendText(CommUser friend) {
        return "@" + friend.name;
    }

    private static void highlight(SpannableStringBuilder text, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        String plain = text.toString();
        for (int start = plain.indexOf(part); start >= 0; start = plain.indexOf(part, start + part.length())) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
