/*
 * Keeps the one text view topic_name of a picker row, found by id once so binding only sets its
 * text.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class TopicPickerVH extends RecyclerView.ViewHolder {
    public TextView topicNameView;
    public TopicPickerVH(View itemView) {
        super(itemView);
        topicNameView = (TextView) itemView.findViewById(R.id.topic_name);
    }
}
