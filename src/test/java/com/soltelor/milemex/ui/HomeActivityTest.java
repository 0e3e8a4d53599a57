/*
 * Logs in through AppUser, then starts the home activity directly with its intent and checks its
 * three-page pager, the banner flow, the route subject list and the city wheel filled from the
 * login's home data. An EventBus subscriber captures the server answers to the slot machine pick
 * and to the refresh, so the dialog and the list can be compared with them. waitFor polls with a
 * real-time deadline while advancing the main looper, because these answers arrive from other
 * threads.
 */
package com.soltelor.milemex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.RecommendRouteDialogBuild;
import com.soltelor.milemex.response.AppVirtualSearchResponse;
import com.soltelor.milemex.response.RouteRecommendResponse;
import com.soltelor.milemex.ui.fragment.HomeFragment;
import com.soltelor.milemex.ui.fragment.RealTimeFeedFragment;
import com.soltelor.milemex.ui.fragment.UserCenterFragment;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.wheel.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest home, started by its Intent after a login through the app's screens: its three pages,
 * the banners, subjects and wheels of the login's home data, the route its slot machine picks and
 * the recommended routes a pull brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeActivityTest {

    /**
     * Keeps the last answer of each type posted on the default EventBus. The fields stay null
     * until one arrives, which the waits test for.
     */
    public static class Answers {
        public RouteRecommendResponse routes;
        public AppVirtualSearchResponse pick;

        @Subscribe
        public void onEvent(RouteRecommendResponse response) {
            routes = response;
        }

        @Subscribe
        public void onEvent(AppVirtualSearchResponse response) {
            pick = response;
        }
    }

    /**
     * Gives up after 20 s of real time without failing, leaving the assertion that follows to
     * report it. Each round runs main looper tasks due within 100 ms of simulated time and sleeps
     * 20 ms of real time, so it makes at most about 1000 rounds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    @Test
    public void opensWithItsThreePagesAndTheServersHomeData() throws Exception {
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        AppUser.login("13900000164", "川A64");
        final Answers answers = new Answers();
        // Registered before the home starts, so any answers it causes while opening are caught.
        EventBus.getDefault().register(answers);
        HomeActivity home = AppUser.open(HomeActivity.class, new Intent(app, HomeActivity.class));
        ViewPager pager = home.getHomeViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(home.fragments.get(0) instanceof UserCenterFragment);
        assertTrue(home.fragments.get(2) instanceof RealTimeFeedFragment);
        // The pager opens on its middle page, the HomeFragment; the title buttons later move it to
        // page 2 and then to page 0.
        assertEquals(1, pager.getCurrentItem());
        HomeFragment homeFragment = (HomeFragment) home.fragments.get(1);

        ViewFlow banners = (ViewFlow) home.findViewById(R.id.home_route_recommend);
        assertTrue(banners.getAdapter().getCount() > 0);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.home_route_list);
        // The list holds one row more than the route subjects, and position 1 shows the first
        // subject.
        assertEquals(app.getPrepareProdSearchInfo().getRouteSubjects().size() + 1, list.getAdapter().getItemCount());
        assertEquals("周末去哪儿", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.route_subject_desc1)).getText().toString());
        final WheelView cities = (WheelView) home.findViewById(R.id.city_list);
        waitFor(() -> cities.findViewById(R.id.wheel_image) != null);

        home.findViewById(R.id.home_switch_btn).performClick();
        waitFor(homeFragment::isOpen);
        home.findViewById(R.id.play_wheel).performClick();
        // All three must hold: the pick answer has arrived, the newest dialog is a
        // RecommendRouteDialogBuild, and its route name is already filled.
        waitFor(() -> answers.pick != null && ShadowDialog.getLatestDialog() instanceof RecommendRouteDialogBuild
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.route_name)).length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(answers.pick.getTouristRouteInfo().get(0).getRouteName(),
                ((TextView) dialog.findViewById(R.id.route_name)).getText().toString());
        dialog.dismiss();
        home.onBackPressed();
        // Back closes the fragment's open panel rather than leaving the activity.
        waitFor(() -> !homeFragment.isOpen());

        homeFragment.onRefresh();
        // The list must show the refreshed routes plus its extra row, so it has taken the new
        // answer before the subscriber is removed.
        waitFor(() -> answers.routes != null && list.getAdapter().getItemCount() == answers.routes.getTouristRouteInfo().size() + 1);
        EventBus.getDefault().unregister(answers);
        // Runs pending main looper work so row 1 is bound with the new route before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answers.routes.getTouristRouteInfo().get(0).getRouteName(), ((TextView) list
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.route_name)).getText().toString());

        home.findViewById(R.id.title_right_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.title_left_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
