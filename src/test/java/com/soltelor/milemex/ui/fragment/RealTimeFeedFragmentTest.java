package com.soltelor.milemex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CommunityActivityDialog;
import com.soltelor.milemex.dialog.FeedShareDialog;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.ui.BrowserActivity;
import com.soltelor.milemex.ui.CommunityHomeActivity;
import com.soltelor.milemex.ui.FeedDtailActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.TopicDetailActivity;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.ui.widgets.CommentEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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

    private MileMexApplication app;
    private CommunitySDK sdk;
    /** the screens a test opened, closed after it so that they leave the event bus */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        sdk = CommunityFactory.getCommSDK(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** The app's user: a member (flag 1) or a visitor (flag 0), community user "7". */
    private void signIn(int flag) {
        User user = new User();
        user.setMemberId(7);
        user.setFlag(flag);
        user.setAlias("行者");
        app.setUser(user);
        CommUser umengUser = new CommUser("7");
        umengUser.name = "行者";
        umengUser.iconUrl = "http://app-server.example/icon/7.png";
        GlobalDataUtil.getInstance().setUmengUser(umengUser);
    }

    /** Logs community user id in, as the app does for its member. */
    private void communityLogin(String id) {
        CommUser user = new CommUser(id);
        user.name = "车友" + id;
        user.iconUrl = "http://app-server.example/icon/" + id + ".png";
        sdk.loginToUmengServer(app, user, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
            }
        });
        idle();
    }

    /** Member 8 posts a feed under the topic, if any. */
    private FeedItem post(String text, String topicName) {
        communityLogin("8");
        FeedItem feed = new FeedItem();
        feed.text = text;
        if (topicName != null) {
            Topic topic = new Topic();
            topic.name = topicName;
            feed.topics.add(topic);
        }
        final FeedItem[] posted = new FeedItem[1];
        sdk.postFeed(feed, new Listeners.SimpleFetchListener<com.umeng.comm.core.nets.responses.FeedItemResponse>() {
            @Override
            public void onComplete(com.umeng.comm.core.nets.responses.FeedItemResponse response) {
                posted[0] = response.result;
            }
        });
        sdk.logout(app, null);
        idle();
        return posted[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the stub server answers. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private MileMexHomeNewActivity openCommunityTab() {
        MileMexHomeNewActivity home = open(MileMexHomeNewActivity.class, null);
        home.findViewById(R.id.shequ_layout).performClick();
        idle();
        return home;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The showing dialog of the given class that was shown last, or null. */
    private static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog found = null;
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
        return shownDialog(CommunityActivityDialog.class);
    }

    private static void dismissActivityDialog() throws Exception {
        waitForActivityDialog().dismiss();
        idle();
    }

    /** Job 1: the tab lists the newest feeds, a pull refreshes them and the list's end pages on. */
    @Test
    public void feedListShowsRefreshesAndPages() throws Exception {
        signIn(1);
        for (int i = 1; i <= 25; i++) {
            post("第" + i + "条", null);
        }
        final MileMexHomeNewActivity home = openCommunityTab();
        dismissActivityDialog();
        final RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        assertEquals(20, feeds.getAdapter().getItemCount());
        assertEquals("第25条", rowText(feeds, 0, R.id.feed_msg));

        post("刚刚发的", null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feeds.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertEquals("刚刚发的", rowText(list(home.getWindow().getDecorView(), R.id.feed_list), 0, R.id.feed_msg));
        assertFalse(swipe.isRefreshing());

        feeds.scrollToPosition(19);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feeds.getAdapter().getItemCount() == 26;
            }
        });
    }

    /** Job 2: a member likes and unlikes a feed; a visitor is sent to log in. */
    @Test
    public void likeAndUnlike() throws Exception {
        signIn(1);
        post("看日出", null);
        MileMexHomeNewActivity home = openCommunityTab();
        dismissActivityDialog();
        RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        View row = feeds.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.like_layout).performClick();
        idle();
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) row.findViewById(R.id.feed_like_count)).getText().toString());
        assertEquals(R.drawable.community_dianzan2, shadowOf(((ImageView) row.findViewById(R.id.feed_like_ico)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.like_layout).performClick();
        idle();
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0", ((TextView) row.findViewById(R.id.feed_like_count)).getText().toString());
        assertEquals(R.drawable.community_dianzan, shadowOf(((ImageView) row.findViewById(R.id.feed_like_ico)).getDrawable()).getCreatedFromResId());

        signIn(0);
        row.findViewById(R.id.like_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job 3: the community's current activity pops up, and its picture opens its page. */
    @Test
    public void communityActivityOpensInBrowser() throws Exception {
        signIn(1);
        final MileMexHomeNewActivity home = openCommunityTab();
        Dialog dialog = waitForActivityDialog();
        dialog.findViewById(R.id.activity_img).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app-server.example/activity/1.html", next.getStringExtra("url"));
        assertEquals("晒出你的川藏线", next.getStringExtra("title"));
        dialog.dismiss();
    }

    /** Job 4: the topic tab lists the topics, and a topic opens the feeds posted under it. */
    @Test
    public void topicOpensItsFeeds() throws Exception {
        signIn(1);
        post("雪山在云里", "川藏线");
        post("一路向西", null);
        MileMexHomeNewActivity home = openCommunityTab();
        dismissActivityDialog();
        home.findViewById(R.id.topic_list_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.topic_fragment_container).getVisibility());
        RecyclerView topics = list(home.getWindow().getDecorView(), R.id.topic_list);
        assertEquals(1, topics.getAdapter().getItemCount());
        assertEquals("川藏线", rowText(topics, 0, R.id.topic_name));

        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        TopicDetailActivity topic = open(TopicDetailActivity.class, next);
        assertEquals("川藏线", ((TextView) topic.findViewById(R.id.title_text)).getText().toString());
        RecyclerView feeds = list(topic.getWindow().getDecorView(), R.id.feed_list);
        assertEquals(1, feeds.getAdapter().getItemCount());
        assertTrue(rowText(feeds, 0, R.id.feed_msg).contains("雪山在云里"));
    }

    /** Job 5: a feed opens with its comments; a new comment shows; one's own can't be replied to. */
    @Test
    public void feedDetailWithComments() throws Exception {
        signIn(1);
        FeedItem feed = post("过了二郎山", null);
        communityLogin("8");
        Comment comment = new Comment();
        comment.feedId = feed.id;
        comment.text = "好路";
        sdk.postComment(comment, new Listeners.SimpleFetchListener<PostCommentResponse>() {
            @Override
            public void onComplete(PostCommentResponse response) {
            }
        });
        sdk.logout(app, null);
        idle();
        MileMexHomeNewActivity home = openCommunityTab();
        dismissActivityDialog();
        list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedDtailActivity.class.getName(), next.getComponent().getClassName());

        FeedDtailActivity detail = open(FeedDtailActivity.class, next);
        RecyclerView comments = list(detail.getWindow().getDecorView(), R.id.commond_list);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertTrue(rowText(comments, 1, R.id.comment_content).contains("好路"));

        detail.findViewById(R.id.feed_comment_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_edit_layout).getVisibility());
        ((CommentEditText) detail.findViewById(R.id.comment_edittext)).setText("同去");
        detail.findViewById(R.id.comment_send_button).performClick();
        idle();
        comments = list(detail.getWindow().getDecorView(), R.id.commond_list);
        assertEquals(3, comments.getAdapter().getItemCount());
        assertTrue(rowText(comments, 1, R.id.comment_content).contains("同去"));
        assertEquals("2", ((TextView) detail.findViewById(R.id.feed_commond_count)).getText().toString());

        // The member's own comment, named as the one to reply to, is refused.
        Intent replyIntent = new Intent(next).putExtra("comment_id", ownComment(feed.id));
        open(FeedDtailActivity.class, replyIntent);
        assertEquals(app.getString(R.string.umeng_comm_do_not_reply_yourself), ShadowToast.getTextOfLatestToast());
    }

    private String ownComment(String feedId) {
        final String[] id = new String[1];
        sdk.fetchFeedComments(feedId, new Listeners.SimpleFetchListener<com.umeng.comm.core.nets.responses.CommentResponse>() {
            @Override
            public void onComplete(com.umeng.comm.core.nets.responses.CommentResponse response) {
                for (Comment comment : response.result) {
                    if ("7".equals(comment.creator.id)) {
                        id[0] = comment.id;
                    }
                }
            }
        });
        idle();
        return id[0];
    }

    /** Job 6: a feed's share menu shares it and closes. */
    @Test
    public void shareFeedFromItsMenu() throws Exception {
        signIn(1);
        post("分享这条", null);
        MileMexHomeNewActivity home = openCommunityTab();
        dismissActivityDialog();
        View row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.share_layout).performClick();
        idle();
        Dialog dialog = shownDialog(FeedShareDialog.class);
        assertEquals(R.drawable.community_fenxiang2, shadowOf(((ImageView) row.findViewById(R.id.share_ico)).getDrawable()).getCreatedFromResId());
        RecyclerView menus = list(dialog.getWindow().getDecorView(), R.id.share_grid);
        assertEquals("微信好友", rowText(menus, 0, R.id.share_menu_name));
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(dialog.isShowing());
        row = list(home.getWindow().getDecorView(), R.id.feed_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.community_fenxiang, shadowOf(((ImageView) row.findViewById(R.id.share_ico)).getDrawable()).getCreatedFromResId());
    }

    /** Job 7: the older community home shows the feeds and, on its second tab, the topics. */
    @Test
    public void olderCommunityHomeShowsFeedsAndTopics() throws Exception {
        signIn(1);
        post("老社区也在", "318");
        CommunityHomeActivity community = open(CommunityHomeActivity.class, null);
        dismissActivityDialog();
        RecyclerView feeds = list(community.getWindow().getDecorView(), R.id.feed_list);
        assertTrue(rowText(feeds, 0, R.id.feed_msg).contains("老社区也在"));
        community.findViewById(R.id.topic_list_btn).performClick();
        idle();
        RecyclerView topics = list(community.getWindow().getDecorView(), R.id.topic_list);
        assertEquals("318", rowText(topics, 0, R.id.topic_name));
    }
}
