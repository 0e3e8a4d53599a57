/*
 * Robolectric tests of RouteDetailActivity, each run after AppUser has logged a member in and
 * driven route 1, so the server data has that member as a visitor. The first test builds the
 * activity from an Intent carrying routeId, routeName and routeDesc. It waits for the views that
 * load later, then clicks a visitor face, the collect button and a node. From each click it checks
 * the Intent or toast that results, and it opens RouteNodeDetailActivity from the node's Intent to
 * check its impression pages. The shared waitFor polls by advancing the paused main looper and
 * sleeping real time, and fails after 20 seconds.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.RouteVisitMember;
import com.soltelor.milemex.model.user.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older route detail, opened by its Intent after a member logs in through the app's screens and drives the route, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

    /**
     * JUnit runs this after every test, including one that fails.
     */
    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    /**
     * Polls the condition until it returns true. Each round checks the deadline, runs 100 ms of
     * main-looper time so posted and delayed callbacks fire, then sleeps 20 ms of real time. A
     * condition that is already true returns at once without idling.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is on the wall clock, because idleFor only moves Robolectric's simulated
        // clock; a condition that never comes true ends in "timed out" after about 20 s of real
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The check comes before idling, so even the first round that sees a false condition
            // is held to the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Idling the looper does not wait for other threads, so this real sleep gives
            // background work time to post its result.
            Thread.sleep(20);
        }
    }

    @Test
    public void showsRouteVisitorsCollectAndANodesImpressions() throws Exception {
        // Robolectric's shadow then reports MEDIA_MOUNTED to any code that checks
        // Environment.getExternalStorageState.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        // the member drives the route from the home's first subject before
        AppUser.drive(AppUser.subject(AppUser.login("13800000017", "京A17"), 1));
        // The member is read after the drive so the profile check below can compare member ids.
        User member = app.getUser_2();

        Intent intent = new Intent(app, RouteDetailActivity.class);
        intent.putExtra("routeId", "1");
        intent.putExtra("routeName", "京西古道");
        intent.putExtra("routeDesc", "沿永定河谷穿过古村落的两日自驾");
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist once this returns.
        ActivityController<RouteDetailActivity> controller = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup();
        final RouteDetailActivity activity = controller.get();
        // Checked before any waiting, so this text must already be set when setup() returns.
        assertEquals("沿永定河谷穿过古村落的两日自驾", ((TextView) activity.findViewById(R.id.must_go_des)).getText().toString());
        // The collect button appears only later, so the route name is checked after this wait.
        waitFor(() -> activity.findViewById(R.id.detail_collect_btn) != null);
        assertEquals("京西古道", ((TextView) activity.findViewById(R.id.community)).getText().toString());

        // the members who drove the route; a face opens that member's profile
        final RecyclerView visits = (RecyclerView) activity.findViewById(R.id.visit_list);
        // The list has no view holders until an adapter is attached.
        waitFor(() -> visits.getAdapter() != null);
        // The list gets no layout pass on its own in the test, so it is measured with unspecified
        // specs and laid out at 1000x100. Without this, findViewHolderForAdapterPosition returns
        // null.
        visits.measure(0, 0);
        visits.layout(0, 0, 1000, 100);
        visits.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity pops the Intent the click recorded; Robolectric does not launch
        // the screen.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(member.getMemberId(), ((RouteVisitMember) profile.getSerializableExtra("VISIT_MEMBER")).getMemberId());

        ImageView collect = (ImageView) activity.findViewById(R.id.detail_collect_btn);
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // getCreatedFromResId shows which drawable resource the button now holds after the collect
        // succeeded.
        assertEquals(R.drawable.milemex_collect_bg2_1, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // a node opens its impressions, one page each
        RecyclerView nodes = (RecyclerView) activity.findViewById(R.id.node_list);
        // The same forced layout, taller at 400 so the node rows get holders.
        nodes.measure(0, 0);
        nodes.layout(0, 0, 1000, 400);
        nodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent node = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteNodeDetailActivity.class.getName(), node.getComponent().getClassName());
        // The node screen is built from the exact Intent the click recorded, since nothing
        // launched it.
        RouteNodeDetailActivity impressions = Robolectric.buildActivity(RouteNodeDetailActivity.class, node).setup().get();
        // idle() runs the tasks now due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) impressions.findViewById(R.id.routenode_viewpager);
        // One page per impression the application holds.
        assertEquals(app.getScenicImpressions().size(), pages.getAdapter().getCount());
        assertEquals("\"最佳行程规划\"", ((TextView) impressions.findViewById(R.id.impressionTitle)).getText().toString());
        assertEquals("1", ((TextView) impressions.findViewById(R.id.impression_positionion)).getText().toString());
        View close = impressions.findViewById(R.id.cancel_btn);
        // One second of looper time lets the close button's alpha reach 1 before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, close.getAlpha(), 0.01f);
        close.performClick();
        // Another second passes before isFinishing is checked, so a finish posted with a delay
        // still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(impressions.isFinishing());
        controller.pause().stop().destroy();
    }

    /** A member who drove the route shows as a face of the item layout's 40dp size. */
    @Test
    public void routeVisitorsShowAtTheirFaceSize() throws Exception {
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        AppUser.drive(AppUser.subject(AppUser.login("13800000018", "京A18"), 1));
        // The Intent carries only routeId, unlike the first test.
        final RouteDetailActivity activity = AppUser.open(RouteDetailActivity.class,
                new Intent(app, RouteDetailActivity.class).putExtra("routeId", "1"));
        // Both parts are checked, because the list view itself may not exist yet.
        waitFor(() -> activity.findViewById(R.id.visit_list) != null
                && ((RecyclerView) activity.findViewById(R.id.visit_list)).getAdapter() != null);
        RecyclerView visits = (RecyclerView) activity.findViewById(R.id.visit_list);
        visits.measure(0, 0);
        visits.layout(0, 0, 1000, 100);
        View face = visits.findViewHolderForAdapterPosition(0).itemView;
        // 40dp in pixels: density 1.0 gives 40, 2.0 gives 80; Math.round matches how a fractional
        // density rounds.
        int size = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, face.getWidth());
        assertEquals(size, face.getHeight());
    }
}
