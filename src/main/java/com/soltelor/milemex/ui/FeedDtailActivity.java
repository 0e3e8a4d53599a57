/*
 * Reads the parcelled feed from the intent and attaches any comment id to the feed's extraData. It
 * then shows FeedDetailFragment in the container, passing the show-input flag. deleteFeed goes
 * through the community SDK and closes the page only after a handled response.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.fragment.FeedDetailFragment;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * Feed详情页: hosts FeedDetailFragment for the feed in the extra "feed". "show_input" opens the
 * comment box at once; "comment_id" names a comment to reply to.
 */
@ContentView(R.layout.activity_community_detail_layout)
public class FeedDtailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.title_text)
    private TextView titleView;

    private FeedItem mFeedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected here because BaseFragmentActivity does not do it; titleView is null
        // until this line.
        ViewUtils.inject(this);
        titleView.setText(R.string.community_feed_detail);
        mFeedItem = getIntent().getParcelableExtra("feed");
        if (getIntent().hasExtra("comment_id")) {
            // The comment id reaches the fragment inside the feed's extraData rather than as a
            // fragment argument; the "feed" extra must be present for this line to run.
            mFeedItem.extraData.putString("comment_id", getIntent().getStringExtra("comment_id"));
        }
        // The container must be set before showFragment, which adds the fragment into it the first
        // time.
        setFragmentContainerId(R.id.fragment_container);
        showFragment(FeedDetailFragment.newFeedDetailFragment(mFeedItem, getIntent().getBooleanExtra("show_input", false)));
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        finish();
    }

    /**
     * 删除Feed; once the community has deleted it, the lists hear of it and the page closes.
     */
    public void deleteFeed() {
        CommunityFactory.getCommSDK(this).deleteFeed(mFeedItem.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                // handleResponseAll returning false is taken as success; on any other result
                // nothing is broadcast and the page stays open.
                if (!NetworkUtils.handleResponseAll(response)) {
                    BroadcastUtils.sendFeedDeleteBroadcast(FeedDtailActivity.this, mFeedItem);
                    finish();
                }
            }
        });
    }
}
