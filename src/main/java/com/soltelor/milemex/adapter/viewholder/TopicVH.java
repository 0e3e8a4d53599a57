/*
 * Holds a topic row's drawee icon and name label, both found once by id. The same topic_name id is
 * also read by TopicPickerVH.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView topicIco;
    public TextView topicName;

    public TopicVH(View itemView) {
        super(itemView);
        topicIco = (SimpleDraweeView) itemView.findViewById(R.id.topic_ico);
        topicName = (TextView) itemView.findViewById(R.id.topic_name);
    }
}
