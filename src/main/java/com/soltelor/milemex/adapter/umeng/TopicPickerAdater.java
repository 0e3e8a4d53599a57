/*
 * Lists topic names for picking, reading items from mDataSet through getItem. A tap does not open
 * a screen; it posts a TopicClickEvent with the row's position to the default EventBus. A
 * subscriber must map that position back to a topic in the same list.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.TopicPickerVH;
import com.soltelor.milemex.event.TopicClickEvent;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.Topic;

import org.greenrobot.eventbus.EventBus;

public class TopicPickerAdater extends CommonAdapter<Topic> implements View.OnClickListener {


    public TopicPickerAdater(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_topic_picker_list_item_layout, null);
        TopicPickerVH topicPickerVH = new TopicPickerVH(itemView);
        return topicPickerVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast below holds because onCreateViewHolder only ever creates TopicPickerVH holders.
        Topic topic = getItem(position);
        ((TopicPickerVH) holder).topicNameView.setText(topic.name);
        ((TopicPickerVH) holder).itemView.setTag(R.id.usercenter_carlist_click, position);
        ((TopicPickerVH) holder).itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the position tagged on the row in onBindViewHolder.
        int position = (int) v.getTag(R.id.usercenter_carlist_click);
        EventBus.getDefault().post(new TopicClickEvent(position));
    }
}
