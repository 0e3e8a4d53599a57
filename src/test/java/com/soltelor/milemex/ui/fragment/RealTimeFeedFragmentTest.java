/*
 * Drives the home screen's community tab, and the screens it opens, under Robolectric. Accounts
 * and posts are made through AppUser. The tests then check the laid-out RecyclerView rows, shown
 * dialogs, toasts and the intents the app records on its shadow. Answers that arrive
 * asynchronously are awaited by polling the main looper in waitUntil. Every list is measured and
 * laid out through list() before its rows are read, because view holders exist only after layout.
 */
package com.soltelor.milemex.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.CommunityActivityDialog;
import com.soltelor.milemex.dialog.FeedShareDialog;
import com.soltelor.milemex.ui.AppUser;
import com.soltelor.milemex.ui.BrowserActivity;
import com.soltelor.milemex.ui.CommunityHomeActivity;
import com.soltelor.milemex.ui.FeedDtailActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.ui.widgets.CommentEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community tab of the home screen and the screens it opens, against the community stand-in
 * and the stub server (started for the tests by its surefire listener).
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeFeedFragmentTest {

    /**
     * The application under test. Tests read its signed-in user, hand it to the community SDK as
     * context, and read the intents it started through shadowOf(app).
     */
    private MileMexApplication app;

    @Before
    public void setUp() {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
    }

    /** the screens a test opened are closed after it, so that they leave the event bus */
    @After
    public void tearDown() throws Exception {
        AppUser.closeScreens();
    }

    /** Runs the main looper for a while; the screens' frames come as its clock moves. */
    private static void idle() {
        AppUser.idle();
    }

    /** Runs the main looper until the condition holds, while the stub server answers. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This allows at most 750 rounds of a 20 ms sleep plus an idle, roughly 15 seconds. The
        // condition is checked before each sleep, so one that already holds costs nothing. The
        // sleep lets answers from other threads arrive, and idle then runs what they posted to the
        // main looper.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop, so running out of rounds fails the test instead of
        // letting it go on.
        assertTrue(condition.call());
    }

    /**
     * Forces a fixed 480x800 layout so the adapter binds view holders. Without it,
     * findViewHolderForAdapterPosition returns null, and even with it only rows that fit in 800 px
     * get a holder.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // EXACTLY specs make the size independent of the list's parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position has no bound holder, so callers must lay the
        // list out first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The showing dialog of the given class that was shown last, or null. */
    private static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog found = null;
        // Keeps the last match rather than the first, so a newer dialog of the same class wins.
        // Dialogs that were dismissed fail isShowing and are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    /** Waits for the community activity's dialog, which each community screen pops up, and closes it. */
    private static Dialog waitForActivityDialog() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog(CommunityActivityDialog.class) != null;
            }
        });
        // The dialog comes back still showing; both callers dismiss it themselves.
        return shownDialog(CommunityActivityDialog.class);
    }

    /** The tab lists the newest feeds, a pull refreshes them and the list's end pages on. */
    @Test
    public void feedListShowsRefreshesAndPages() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000008", "车友八");
        // 21 posts fill the first page of 20 and leave one over for the next page.
        for (int i = 1; i <= 21; i++) {
            AppUser.post(home, "第" + i + "条");
        }
        // The feeds are read by a different member from the one who wrote them.
        home = AppUser.switchTo(home, "13900000007", "行者七");
        final RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        // Newest first, so only 20 of the 21 load and row 0 is the last one posted.
        assertEquals(20, feeds.getAdapter().getItemCount());
        assertEquals("第21条", rowText(feeds, 0, R.id.feed_msg));

        // This post is made after the list loaded, so it can only appear through the refresh
        // below.
        AppUser.post(home, "刚刚发的");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feeds.getParent();
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener
        // field is read by reflection and onRefresh is called as a pull would call it. Renaming
        // that field in the support library would make this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        // The list is laid out again because the refresh rebinds its rows.
        assertEquals("刚刚发的", rowText(list(home.getWindow().getDecorView(), R.id.feed_list), 0, R.id.feed_msg));
        // The spinner must be cleared once the refreshed feeds arrive.
        assertFalse(swipe.isRefreshing());

        // Scrolling to the last loaded row, index 19, makes the list load its next page. 22 is
        // exactly the 21 posts plus the one made before the refresh.
        feeds.scrollToPosition(19);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feeds.getAdapter().getItemCount() == 22;
            }
        });
    }

    /** A member likes and unlikes a feed; a visitor is sent to log in. */
    @Test
    public void likeAndUnlike() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        AppUser.post(home, "看日出");
        RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        View row = feeds.findViewHolderForAdapterPosition(0).itemView;
        // Likes the newest feed, the one just posted.
        row.findViewById(R.id.like_layout).performClick();
        idle();
        // The row is fetched again after re-layout, because the like rebinds it and the old
        // itemView need not still sit at position 0.
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) row.findViewById(R.id.feed_like_count)).getText().toString());
        // getCreatedFromResId names the drawable resource the icon was loaded from.
        // community_dianzan2 is set after a like, and community_dianzan after an unlike.
        assertEquals(R.drawable.community_dianzan2, shadowOf(((ImageView) row.findViewById(R.id.feed_like_ico)).getDrawable()).getCreatedFromResId());

        // A second click on the same row toggles the like off, so the count falls back to 0.
        row.findViewById(R.id.like_layout).performClick();
        idle();
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0", ((TextView) row.findViewById(R.id.feed_like_count)).getText().toString());
        assertEquals(R.drawable.community_dianzan, shadowOf(((ImageView) row.findViewById(R.id.feed_like_ico)).getDrawable()).getCreatedFromResId());

        AppUser.signOut(home);
        // A visitor has no member account, so the tab is reopened from a visitor start.
        home = AppUser.communityTab(AppUser.startAsVisitor());
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.like_layout).performClick();
        // getNextStartedActivity takes the recorded intent off the queue: a visitor's like opens
        // LoginActivity instead of liking.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The community's current activity pops up, and its picture opens its page. */
    @Test
    public void communityActivityOpensInBrowser() throws Exception {
        MileMexHomeNewActivity home = AppUser.startAsVisitor();
        // Opening the tab as a visitor is enough to make the activity dialog pop up.
        home.findViewById(R.id.shequ_layout).performClick();
        Dialog dialog = waitForActivityDialog();
        // The picture click starts BrowserActivity, passing the page address and title as the url
        // and title extras.
        dialog.findViewById(R.id.activity_img).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app-server.example/activity/1.html", next.getStringExtra("url"));
        assertEquals("晒出你的川藏线", next.getStringExtra("title"));
        // Nothing else in this test closes the dialog.
        dialog.dismiss();
    }

    /** A feed opens with its comments; a new comment shows; one's own can't be replied to. */
    @Test
    public void feedDetailWithComments() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000008", "车友八");
        AppUser.post(home, "过了二郎山");
        // The author opens their own feed and comments on it, so the second member later sees one
        // comment that is not theirs.
        list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // AppUser.open builds the detail screen from the intent the row click recorded.
        comment(AppUser.open(FeedDtailActivity.class, shadowOf(app).getNextStartedActivity()), "好路");
        home = AppUser.switchTo(home, "13900000007", "行者七");
        list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedDtailActivity.class.getName(), next.getComponent().getClassName());

        FeedDtailActivity detail = AppUser.open(FeedDtailActivity.class, next);
        RecyclerView comments = list(detail.getWindow().getDecorView(), R.id.commond_list);
        // The adapter holds one more item than there are comments: with one comment the count is
        // 2, and row 1 is the comment.
        assertEquals(2, comments.getAdapter().getItemCount());
        assertTrue(rowText(comments, 1, R.id.comment_content).contains("好路"));

        comment(detail, "同去");
        comments = list(detail.getWindow().getDecorView(), R.id.commond_list);
        assertEquals(3, comments.getAdapter().getItemCount());
        // The new comment lands at row 1, above the older one, so comments run newest first.
        assertTrue(rowText(comments, 1, R.id.comment_content).contains("同去"));
        // The count view shows comments only, 2, while the adapter holds 3 items.
        assertEquals("2", ((TextView) detail.findViewById(R.id.feed_commond_count)).getText().toString());

        // The member's own comment, named as the one to reply to, is refused.
        FeedItem feed = next.getParcelableExtra("feed");
        // A copy of the opening intent, naming the current member's own comment as the one to
        // reply to.
        Intent replyIntent = new Intent(next).putExtra("comment_id", ownComment(feed.id));
        AppUser.open(FeedDtailActivity.class, replyIntent);
        // The refusal is shown as the latest toast.
        assertEquals(app.getString(R.string.umeng_comm_do_not_reply_yourself), ShadowToast.getTextOfLatestToast());
    }

    /** Writes the comment on the feed's detail. */
    private static void comment(FeedDtailActivity detail, String text) {
        // Clicking the comment bar shows the edit box; the check makes sure it is visible before
        // text is typed.
        detail.findViewById(R.id.feed_comment_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_edit_layout).getVisibility());
        ((CommentEditText) detail.findViewById(R.id.comment_edittext)).setText(text);
        // Sends the comment, then idles so the posted result reaches the list.
        detail.findViewById(R.id.comment_send_button).performClick();
        idle();
    }

    /** The id of the member's own comment on the feed, as the community keeps it. */
    private String ownComment(String feedId) {
        // A String, because Comment.creator.id is compared with equals as a String.
        final String me = String.valueOf(app.getUser_2().getMemberId());
        // A one-element array, because the anonymous listener can only write to an effectively
        // final variable.
        final String[] id = new String[1];
        CommunityFactory.getCommSDK(app).fetchFeedComments(feedId, new Listeners.SimpleFetchListener<com.umeng.comm.core.nets.responses.CommentResponse>() {
            @Override
            public void onComplete(com.umeng.comm.core.nets.responses.CommentResponse response) {
                // The last matching comment wins. The result is null if none matches.
                for (Comment comment : response.result) {
                    if (me.equals(comment.creator.id)) {
                        id[0] = comment.id;
                    }
                }
            }
        });
        // The result is read after a single idle; if the listener has not run by then, null is
        // returned.
        idle();
        return id[0];
    }

    /** A feed's share menu shares it and closes. */
    @Test
    public void shareFeedFromItsMenu() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        AppUser.post(home, "分享这条");
        View row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        // While the share dialog is open, the row's share icon switches to community_fenxiang2,
        // and it goes back after.
        row.findViewById(R.id.share_layout).performClick();
        idle();
        // Null if the dialog did not show, which would fail with NullPointerException two lines
        // down.
        Dialog dialog = shownDialog(FeedShareDialog.class);
        assertEquals(R.drawable.community_fenxiang2, shadowOf(((ImageView) row.findViewById(R.id.share_ico)).getDrawable()).getCreatedFromResId());
        RecyclerView menus = list(dialog.getWindow().getDecorView(), R.id.share_grid);
        assertEquals("微信好友", rowText(menus, 0, R.id.share_menu_name));
        // Choosing the first menu entry shares the feed and must close the dialog.
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(dialog.isShowing());
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.community_fenxiang, shadowOf(((ImageView) row.findViewById(R.id.share_ico)).getDrawable()).getCreatedFromResId());
    }

    /** The older community home shows the feeds and, on its second tab, the topic list. */
    @Test
    public void olderCommunityHomeShowsFeedsAndTopics() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        AppUser.post(home, "老社区也在");
        // Opened with a null intent, so the screen starts without extras.
        CommunityHomeActivity community = AppUser.open(CommunityHomeActivity.class, null);
        // The activity popup is closed before the feed list under it is read.
        waitForActivityDialog().dismiss();
        idle();
        RecyclerView feeds = list(community.getWindow().getDecorView(), R.id.feed_list);
        assertTrue(rowText(feeds, 0, R.id.feed_msg).contains("老社区也在"));
        // The topic button switches to the second tab, whose list must become visible.
        community.findViewById(R.id.topic_list_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, community.findViewById(R.id.topic_list).getVisibility());
    }
}
