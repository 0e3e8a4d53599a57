package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.fragment.TopicFeedFragment;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.comm.core.beans.Topic;

/**
 * 话题详情页: the feeds of the topic in the extra "topic", under its name.
 */
@ContentView(R.layout.activity_community_detail_layout)
public class TopicDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.title_text)
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Topic topic = getIntent().getParcelableExtra("topic");
        titleView.setText(topic.name);
        setFragmentContainerId(R.id.fragment_container);
        showFragment(TopicFeedFragment.newTopicFeedFrmg(topic));
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        finish();
    }
}
