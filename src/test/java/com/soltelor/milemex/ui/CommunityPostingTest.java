/*
 * Drives the community screens end to end under Robolectric through the AppUser helpers: members
 * logged in by phone number and plate, posting, following, picking a friend through @, writing
 * into the route map's topic, commenting, and rebuilding detail and topic pages from saved state.
 * Results are read from RecyclerView rows only after laidOut forces a measure and layout, because
 * findViewHolderForAdapterPosition returns null for rows that were never laid out. setUp pauses
 * the Choreographer before any screen opens, and tearDown hands every screen back to AppUser so
 * the next test starts with none open.
 */
package com.soltelor.milemex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.milemex.dialog.AtFriendDialog;
import com.soltelor.milemex.widget.MileMexGooeyMenu;
import com.umeng.comm.ui.widgets.CommentEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting in the community as members do it, in one run from the launcher: @ a followed friend,
 * write into a route's topic, comment on a feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostingTest {

    @Before
    public void setUp() {
        // frames only as the clock moves, as the post screen's topic tip bounces without end
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so activities a failed test left open do
        // not leak into the next test.
        AppUser.closeScreens();
    }

    /** A member follows another from their feed, then @s them (the @ button, then a typed "@"); the feed shows "@name" as a friend. */
    @Test
    public void postWithFollowedFriendPickedThroughAt() throws Exception {
        // The first member posts and the second follows that post's author, so the second member
        // has exactly one followed friend; the friend list check further down relies on this.
        MileMexHomeNewActivity home = AppUser.member("13800000001", null);
        AppUser.post(home, "老路新走");
        home = AppUser.switchTo(home, "13900000221", "川A221");
        AppUser.followAuthor(home, "老路新走");

        PostFeedActivity screen = AppUser.open(PostFeedActivity.class, AppUser.write(home));
        // The @ button's dialog is closed through its back button, so the dialog checked
        // afterwards is the one the typed "@" opens.
        screen.findViewById(R.id.umeng_comm_at_friend_btn).performClick();
        AppUser.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_btn).performClick();
        EditText text = (EditText) screen.findViewById(R.id.post_msg_edittext);
        text.append("同行 ");
        // "@" is appended on its own, after the plain text, so the mention starts right after the
        // space.
        text.append("@");
        AppUser.idle();
        final Dialog friends = ShadowDialog.getLatestDialog();
        assertTrue(friends instanceof AtFriendDialog && friends.isShowing());
        // The list row shows the name with a separator dot, while the text the row's click inserts
        // has none.
        RecyclerView list = laidOut((RecyclerView) friends.findViewById(R.id.friend_list));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("老·司机", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(friends.isShowing());
        assertEquals("同行 @老司机", text.getText().toString());

        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        // Posting finishes asynchronously; the post screen finishing marks it as done, and idling
        // then lets the home feed pick up the new post.
        AppUser.waitFor(screen::isFinishing);
        AppUser.idle();
        Spanned shown = (Spanned) ((TextView) AppUser.feedRow(home, "同行").findViewById(R.id.feed_msg)).getText();
        assertEquals("同行 @老司机", shown.toString());
        // Exactly one ForegroundColorSpan is expected, and it must cover only "@老司机", not the
        // leading "同行 ".
        ForegroundColorSpan[] friend = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, friend.length);
        assertEquals("@老司机", shown.subSequence(shown.getSpanStart(friend[0]), shown.getSpanEnd(friend[0])).toString());
    }

    /** The route map's topic page: a visitor is sent to log in, the member writes into the topic; the feed shows there, in the topic list and in the picker. */
    @Test
    public void writeIntoTheRouteMapsTopic() throws Exception {
        MileMexHomeNewActivity home = AppUser.startAsVisitor();
        RouteMapActivity map = AppUser.routeMap(home);
        map.findViewById(R.id.user_car).performClick();
        // The menu's topic item is found by using a drawable resource id as its view id.
        MileMexGooeyMenu menu = (MileMexGooeyMenu) map.findViewById(R.id.gooey_menu);
        menu.findViewById(R.drawable.route_map_topic_btn).performClick();
        TopicDetailActivity topic = AppUser.open(TopicDetailActivity.class, shadowOf(map).getNextStartedActivity());
        assertEquals("长城", text(topic.getWindow().getDecorView(), R.id.title_text));

        // The visitor still sees the write button. The first click starts a login screen, and the
        // second click, after the SMS login, starts the post screen. Each getNextStartedActivity
        // call takes the next queued intent, so these steps must stay in this order.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.write_btn).getVisibility());
        topic.findViewById(R.id.write_btn).performClick();
        AppUser.smsLogin(shadowOf(topic).getNextStartedActivity(), "13900000222", "川A222");
        topic.findViewById(R.id.write_btn).performClick();
        PostFeedActivity screen = AppUser.open(PostFeedActivity.class, shadowOf(topic).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.post_msg_edittext)).append("城墙上看日落");
        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        AppUser.waitFor(screen::isFinishing);
        AppUser.idle();
        // The posted text comes back prefixed with the topic name between two '#' marks.
        assertEquals("#长城#城墙上看日落", text(firstFeed(topic), R.id.feed_msg));

        home = AppUser.communityTab(home);
        home.findViewById(R.id.topic_list_btn).performClick();
        AppUser.idle();
        RecyclerView topics = laidOut((RecyclerView) home.findViewById(R.id.topic_list));
        assertEquals("长城", text(topics.findViewHolderForAdapterPosition(0).itemView, R.id.topic_name));
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        topic = AppUser.open(TopicDetailActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("#长城#城墙上看日落", text(firstFeed(topic), R.id.feed_msg));
        screen = AppUser.open(PostFeedActivity.class, AppUser.write(home));
        screen.findViewById(R.id.umeng_comm_topic_layout).performClick();
        AppUser.idle();
        // The topic picker is read as the first child of the select layout.
        RecyclerView picker = laidOut((RecyclerView) ((ViewGroup) screen.findViewById(R.id.umeng_comm_select_layout)).getChildAt(0));
        assertEquals("长城", text(picker.findViewHolderForAdapterPosition(0).itemView, R.id.topic_name));
    }

    /** Two comments on a feed show newest first, and still do when its detail is opened again. */
    @Test
    public void commentsOfAReopenedDetailStayNewestFirst() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000223", "川A223");
        AppUser.post(home, "过了二郎山");
        FeedDtailActivity detail = openDetail(home);
        // The comments are sent as "好路" and then "同去", so newest first means the reverse order is
        // expected.
        for (String comment : new String[]{"好路", "同去"}) {
            detail.findViewById(R.id.feed_comment_layout).performClick();
            AppUser.idle();
            ((CommentEditText) detail.findViewById(R.id.comment_edittext)).setText(comment);
            detail.findViewById(R.id.comment_send_button).performClick();
            AppUser.idle();
        }
        assertComments(detail, "同去", "好路");
        // Finishing the first detail and opening a new one checks that the order comes from
        // reloaded data, not from the open list.
        detail.finish();
        assertComments(openDetail(home), "同去", "好路");
    }

    /** A detail left open drops the comment its writer deleted elsewhere, once its comments reload at a login. */
    @Test
    public void commentDeletedElsewhereLeavesAnOpenDetail() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000224", "川A224");
        AppUser.post(home, "过了二郎山");
        FeedDtailActivity detail = openDetail(home);
        detail.findViewById(R.id.feed_comment_layout).performClick();
        AppUser.idle();
        ((CommentEditText) detail.findViewById(R.id.comment_edittext)).setText("好路");
        detail.findViewById(R.id.comment_send_button).performClick();
        AppUser.idle();
        assertComments(detail, "好路");
        FeedDtailActivity other = openDetail(home);
        assertComments(other, "好路");
        ((RecyclerView) other.findViewById(R.id.commond_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_btn).performClick();
        // Logging in as another member makes the still-open first detail reload its comments.
        AppUser.switchTo(home, "13900000225", "川A225");
        AppUser.idle();
        // the rows the screen shows, laid out as it left them
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.commond_list)).getChildCount());
    }

    /** A feed's detail page still shows its feed once the system rebuilds it. */
    @Test
    public void feedDetailSurvivesARebuild() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000224", "川A224");
        AppUser.post(home, "过了二郎山");
        AppUser.feedRow(home, "过了二郎山").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Bundle state = new Bundle();
        // The first instance saves its state into the bundle and is destroyed. The second is built
        // from the same intent and restored from that bundle, as a system rebuild would do.
        Robolectric.buildActivity(FeedDtailActivity.class, intent).setup().saveInstanceState(state).pause().stop().destroy();
        ActivityController<FeedDtailActivity> detail = Robolectric.buildActivity(FeedDtailActivity.class, intent).setup(state);
        AppUser.idle();
        assertTrue(text(detail.get().getWindow().getDecorView(), R.id.feed_msg).startsWith("过了二郎山"));
        detail.pause().stop().destroy();
    }

    /**
     * Each call takes one started intent off home's queue, so every open needs a fresh click on
     * the feed row.
     */
    private static FeedDtailActivity openDetail(MileMexHomeNewActivity home) {
        AppUser.feedRow(home, "过了二郎山").performClick();
        return AppUser.open(FeedDtailActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The detail's comments below its header row, in the order shown. */
    private static void assertComments(FeedDtailActivity detail, String... comments) {
        RecyclerView list = laidOut((RecyclerView) detail.findViewById(R.id.commond_list));
        // One row more than the comments, for the header. Two comments give 3 items, checked at
        // positions 1 and 2.
        assertEquals(comments.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < comments.length; i++) {
            assertTrue(text(list.findViewHolderForAdapterPosition(i + 1).itemView, R.id.comment_content).contains(comments[i]));
        }
    }

    private static View firstFeed(android.app.Activity screen) {
        return laidOut((RecyclerView) screen.findViewById(R.id.feed_list)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * An exact 480 by 800 px measure gives the list room to lay out and bind its first rows before
     * they are read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The route map's topic page still shows its topic's feed list once the system rebuilds it. */
    @Test
    public void topicPageSurvivesARebuild() throws Exception {
        RouteMapActivity map = AppUser.routeMap(AppUser.startAsVisitor());
        map.findViewById(R.id.user_car).performClick();
        ((MileMexGooeyMenu) map.findViewById(R.id.gooey_menu)).findViewById(R.drawable.route_map_topic_btn).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        Bundle state = new Bundle();
        // Same save, destroy and restore sequence as the feed detail rebuild, here with the intent
        // the map's topic item started.
        Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().saveInstanceState(state).pause().stop().destroy();
        ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup(state);
        AppUser.idle();
        assertEquals("长城", text(topic.get().getWindow().getDecorView(), R.id.title_text));
        assertTrue(topic.get().findViewById(R.id.feed_list).isShown());
        topic.pause().stop().destroy();
    }
}
