/*
 * Shows topics in a RecyclerView as rows with an icon and a name, and opens TopicDetailActivity
 * with the tapped topic. Each bind stores the row's position as a view tag, and the adapter, as
 * the single click listener, reads it back to look the topic up in mTopics. mTopics is public and
 * is also returned by getBindDataSource, so callers fill it directly and must notify the adapter
 * themselves.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.TopicVH;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.TopicDetailActivity;
import com.milemex.common.ScreenUtils;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicVH> implements View.OnClickListener {

    /**
     * Returns the field itself, so callers that edit this list change what the adapter shows.
     */
    public List<Topic> getBindDataSource() {
        return mTopics;
    }

    private Context mContext;
    private LayoutInflater inflater;
    public List<Topic> mTopics = new ArrayList<>();
    /**
     * Read once in the constructor and used as the row width whenever a row already has layout
     * params.
     */
    private int screenWidth;

    public TopicAdapter(Context mContext) {
        this.mContext = mContext;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public TopicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_topic_list_item_layout, null);
        TopicVH topicVH = new TopicVH(itemView);
        return topicVH;
    }

    @Override
    public void onBindViewHolder(TopicVH holder, int position) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // A row with no params gets full-width, wrap-content params; otherwise only its width is
        // forced to the screen width.
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = screenWidth;
        }

        holder.itemView.setLayoutParams(layoutParams);

        Topic topic = mTopics.get(position);
        // The position stored here is the one onClick reads back to find the topic.
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);

        // When icon is null or empty, the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(topic.icon)) {
            Uri icoUri = Uri.parse(topic.icon);
            holder.topicIco.setImageURI(icoUri);
        }
        holder.topicName.setText(topic.name);
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.usercenter_carlist_click);
        Topic topic = mTopics.get(position);

        Intent intent = new Intent(mContext, TopicDetailActivity.class);
        // This putExtra call compiles only if Topic is Parcelable or Serializable.
        intent.putExtra("topic",topic);
        mContext.startActivity(intent);
    }
}
