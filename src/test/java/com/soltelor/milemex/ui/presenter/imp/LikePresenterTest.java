package com.soltelor.milemex.ui.presenter.imp;

import android.os.Looper;

import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.umeng.comm.core.beans.FeedItem;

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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likeRefusedIsTakenBack() {
        // a feed the list still shows, which the community no longer has
        FeedItem feed = new FeedItem();
        feed.id = "gone";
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
