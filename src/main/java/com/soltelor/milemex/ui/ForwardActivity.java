/*
 * On send, builds a new FeedItem from the typed words, the logged-in user and a reference to the
 * source feed. It posts the item through the community SDK. After a handled response it broadcasts
 * the feed returned by the server and closes the screen.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * 转发页: posts the user's words as a new feed that forwards the feed in the extra "feed".
 */
@ContentView(R.layout.activity_forward_layout)
public class ForwardActivity extends BaseActivity {

    @ViewInject(R.id.forward_edit)
    private EditText forwardEdit;
    @ViewInject(R.id.forward_feed_text)
    private TextView forwardFeedText;

    private FeedItem mFeedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The "feed" extra is required; its text is shown as the source being forwarded.
        mFeedItem = getIntent().getParcelableExtra("feed");
        forwardFeedText.setText(mFeedItem.text);
    }

    @OnClick({R.id.back_btn, R.id.forward_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.forward_btn:
                FeedItem forwardItem = new FeedItem();
                // The text is taken as typed, with no trim and no empty check, so a forward with
                // no words of its own is still posted.
                forwardItem.text = forwardEdit.getText().toString();
                // The creator is whatever CommConfig holds as the logged-in user at the moment of
                // the click.
                forwardItem.creator = CommConfig.getConfig().loginedUser;
                // Both the source id and the whole source item are set, so the new feed refers
                // back to the one being forwarded.
                forwardItem.sourceFeedId = mFeedItem.id;
                forwardItem.sourceFeed = mFeedItem;
                CommunityFactory.getCommSDK(this).postFeed(forwardItem, new Listeners.SimpleFetchListener<FeedItemResponse>() {
                    @Override
                    public void onComplete(FeedItemResponse response) {
                        // On success the feed in the response is broadcast, not the local
                        // forwardItem, so lists receive the server's copy.
                        if (!NetworkUtils.handleResponseAll(response)) {
                            BroadcastUtils.sendFeedPostBroadcast(ForwardActivity.this, response.result);
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
