/*
 * Titles the page with the parcelled topic from the intent and shows TopicFeedFragment for it in
 * the container. The write button is made visible here. When the application reports a login, it
 * opens PostFeedActivity with the topic. Otherwise it opens LoginActivity with next_activity set
 * to 1.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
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
 * 话题详情页: the feeds of the topic in the extra "topic", under its name; a member writes into the
 * topic from here, a visitor is sent to log in.
 */
@ContentView(R.layout.activity_community_detail_layout)
public class TopicDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.title_text)
    private TextView titleView;

    private Topic topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection is done here because the base class only sets the application and fragment
        // manager; titleView is null before this line.
        ViewUtils.inject(this);
        topic = getIntent().getParcelableExtra("topic");
        titleView.setText(topic.name);
        findViewById(R.id.write_btn).setVisibility(View.VISIBLE);
        setFragmentContainerId(R.id.fragment_container);
        // setFragmentContainerId must come first, since showFragment adds the fragment into that
        // container.
        showFragment(TopicFeedFragment.newTopicFeedFrmg(topic));
    }

    @OnClick({R.id.back_btn, R.id.write_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.write_btn:
                if (mileMexApplication.isLogin()) {
                    Intent intent = new Intent(this, PostFeedActivity.class);
                    intent.putExtra("topic", topic);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // The value 1 is passed under next_activity for LoginActivity to read; the
                    // topic itself is not passed along.
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
        }
    }
}
