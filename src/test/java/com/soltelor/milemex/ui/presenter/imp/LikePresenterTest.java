package com.soltelor.milemex.ui.presenter.imp;

import android.os.Looper;

import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A like the community refuses is taken back from the feed and the view.
 */
@RunWith(RobolectricTestRunner.class)
public class LikePresenterTest {

    /** A like view that records the like states it is told. */
    private static class LikeView implements MvpLikeView {
        final List<Boolean> likes = new ArrayList<>();

        public void likeClick(int item) { }
        public void updateLikeView(String item) { }
        public void like(boolean item) { likes.add(item); }
    }

    private final CommunitySDK sdk = CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication());

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Member 8 posts a feed, then logs out of the community. */
    private FeedItem postFeed() {
        sdk.loginToUmengServer(RuntimeEnvironment.getApplication(), new CommUser("8"), new LoginListener() {
            public void onStart() { }
            public void onComplete(int stCode, CommUser user) { }
        });
        final FeedItem[] last = new FeedItem[1];
        FeedItem feed = new FeedItem();
        feed.text = "feed";
        sdk.postFeed(feed, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
                last[0] = response.result;
            }
        });
        sdk.logout(RuntimeEnvironment.getApplication(), null);
        idle();
        return last[0];
    }

    @Test
    public void likeRefusedIsTakenBack() {
        FeedItem feed = postFeed();
        LikeView view = new LikeView();
        LikePresenter presenter = new LikePresenter(view);
        presenter.attach(RuntimeEnvironment.getApplication());
        // The list marks the feed liked before it asks; nobody is logged in to the community.
        feed.isLiked = true;
        presenter.setFeedItem(feed);
        presenter.postLike(feed.id);
        idle();
        assertFalse(feed.isLiked);
        assertEquals(0, feed.likeCount);
        assertEquals(false, view.likes.get(0));
    }
}
