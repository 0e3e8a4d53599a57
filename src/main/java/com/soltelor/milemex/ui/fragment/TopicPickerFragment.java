/*
 * Fetches the community's topics through the SDK and shows them in a RecyclerView. A handled
 * response replaces the adapter's data. Taps arrive as TopicClickEvent on EventBus, registered in
 * onCreateView and unregistered in onDestroyView. Each tap toggles the topic in mCheckedTopics and
 * calls onAdd or onRemove on the listener set by addTopicListener.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.umeng.TopicPickerAdater;
import com.soltelor.milemex.event.TopicClickEvent;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.listenet.TopicPickerResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题选择: the community's topics; a tap picks a topic, a second tap gives it up, and the
 * listener hears both.
 */
public class TopicPickerFragment extends Fragment {

    private TopicPickerAdater mAdapter;
    private TopicPickerResultListener<Topic> mListener;
    /**
     * Checked topics in tap order; membership is tested by Topic.equals through List.remove.
     */
    private List<Topic> mCheckedTopics = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView topicList = (RecyclerView) inflater.inflate(R.layout.fragment_topic_picker_layout, container, false);
        topicList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TopicPickerAdater(getContext());
        topicList.setAdapter(mAdapter);
        CommunityFactory.getCommSDK(getContext()).fetchTopics(new Listeners.SimpleFetchListener<TopicResponse>() {
            @Override
            public void onComplete(TopicResponse response) {
                // Only a handled success changes the list; clear followed by addAll discards
                // earlier results instead of appending to them.
                if (!NetworkUtils.handleResponseAll(response)) {
                    mAdapter.getDataSource().clear();
                    mAdapter.getDataSource().addAll(response.result);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Registered after the adapter exists, because click events look their topic up in it.
        EventBus.getDefault().register(this);
        return topicList;
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view keeps events from reaching a fragment whose list is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void addTopicListener(TopicPickerResultListener<Topic> listener) {
        mListener = listener;
    }

    public void uncheckTopic(Topic topic) {
        // Drops the topic from the checked list without calling the listener, so the next tap on
        // it adds it again.
        mCheckedTopics.remove(topic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicClickEvent event) {
        // The event's position indexes the adapter's current data; for example, a tap at position
        // 2 reads the third topic.
        Topic topic = mAdapter.getItem(event.getPosition());
        // remove returns true only when the topic was already checked, so one call both tests and
        // unchecks it; addTopicListener must have been called before any tap.
        if (mCheckedTopics.remove(topic)) {
            mListener.onRemove(topic);
        } else {
            mCheckedTopics.add(topic);
            mListener.onAdd(topic);
        }
    }
}
