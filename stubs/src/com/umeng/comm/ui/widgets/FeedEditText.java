/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the box a feed
 * is written in. It keeps the #topics# and @friends inserted into the text, keyed by where they
 * start, and tells its topic listener when the user deletes a topic's text.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.listenet.TopicPickerResultListener;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedEditText extends EditText {

    public Map<Integer, CommUser> mAtMap = new HashMap<>();
    public Map<Integer, Topic> mTopicMap = new HashMap<>();
    /** where the cursor was when the user last tapped the box */
    public int mCursorIndex;

    private TopicPickerResultListener<Topic> mTopicListener;

    public FeedEditText(Context context) {
        super(context);
        init();
    }

    public FeedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTopicMap != null) {
                    relocateItems(s.toString());
                }
            }
        });
    }

    public void setTopicListener(TopicPickerResultListener<Topic> listener) {
        mTopicListener = listener;
    }

    /** Inserts the topics not in the text yet at the cursor. */
    public void insertTopics(List<Topic> topics) {
        for (Topic topic : topics) {
            if (mTopicMap.containsValue(topic)) {
                continue;
            }
            String topicText = FeedViewRender.topicText(topic);
            int at = getSelectionStart() >= 0 ? getSelectionStart() : getText().length();
            mTopicMap.put(at, topic);
            getText().insert(at, topicText);
            getText().setSpan(new ForegroundColorSpan(FeedViewRender.HIGHLIGHT_COLOR), at,
                    at + topicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(at + topicText.length());
        }
    }

    /** Takes the topic's text out of the box. */
    public void removeTopic(Topic topic) {
        String topicText = FeedViewRender.topicText(topic);
        int at = getText().toString().indexOf(topicText);
        if (at >= 0) {
            getText().delete(at, at + topicText.length());
        }
    }

    /** Takes in the topics and @friends of a text set from a saved feed. */
    public void restoreItems(List<Topic> topics, List<CommUser> friends) {
        mTopicMap.clear();
        mAtMap.clear();
        String text = getText().toString();
        for (Topic topic : topics) {
            int at = text.indexOf(FeedViewRender.topicText(topic));
            if (at >= 0) {
                mTopicMap.put(at, topic);
            }
        }
        for (CommUser friend : friends) {
            int at = text.indexOf(FeedViewRender.friendText(friend));
            if (at >= 0) {
                mAtMap.put(at, friend);
            }
        }
    }

    /** Keys each item by where its text now starts, dropping those whose text is gone. */
    private void relocateItems(String text) {
        List<Topic> removed = new ArrayList<>();
        Map<Integer, Topic> topics = new HashMap<>();
        for (Topic topic : mTopicMap.values()) {
            int at = text.indexOf(FeedViewRender.topicText(topic));
            if (at >= 0) {
                topics.put(at, topic);
            } else {
                removed.add(topic);
            }
        }
        mTopicMap.clear();
        mTopicMap.putAll(topics);
        Map<Integer, CommUser> friends = new HashMap<>();
        for (CommUser friend : mAtMap.values()) {
            int at = text.indexOf(FeedViewRender.friendText(friend));
            if (at >= 0) {
                friends.put(at, friend);
            }
        }
        mAtMap.clear();
        mAtMap.putAll(friends);
        if (mTopicListener != null) {
            for (Topic topic : removed) {
                mTopicListener.onRemove(topic);
            }
        }
    }
}
