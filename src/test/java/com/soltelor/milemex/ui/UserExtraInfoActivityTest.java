/*
 * Tests the member screen's garage, medals and favourites pages, the same garage in HomeActivity's
 * user centre, and the favourites fragment. Each test signs in its own phone number through
 * AppUser, drives route 1, and waits until the server reports progress 1 on car 2. Server state is
 * read back through carOnServer, which has UserInfoDao refresh the cars and catches the
 * UserCarResponse posted on EventBus. Every controller a test builds goes into opened, and
 * closeScreens tears them all down after each test along with AppUser's own screens. The tall
 * screen qualifier gives the lists room to lay out the rows that row() asks for.
 */
package com.soltelor.milemex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.response.CancelCollectedResponse;
import com.soltelor.milemex.response.UserCarResponse;
import com.soltelor.milemex.ui.fragment.HomeUserCollectFragment;
import com.soltelor.milemex.widget.pullzoom.PullZoomRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older garage, medals and favourites screen (and the oldest home's user centre), started by
 * its Intent for a member, logged in through the app's screens, who has driven a route (which unlocks a second car and
 * the first medal).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UserExtraInfoActivityTest {

    private final MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
    /**
     * Every controller built by a test, destroyed in insertion order by closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Catches server answers posted on EventBus. Each field keeps the last answer of its type, so
     * callers make a fresh instance for each wait to tell a new answer from an earlier one.
     */
    public static class Answers {
        public UserCarResponse cars;
        public CancelCollectedResponse cancel;

        @Subscribe
        public void onEvent(CancelCollectedResponse response) {
            cancel = response;
        }

        @Subscribe
        public void onEvent(UserCarResponse response) {
            cars = response;
        }
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        AppUser.closeScreens();
    }

    /** The garage lists the cars; the second one, chosen, is the one in use on the server. */
    @Test
    public void garageChangesTheCarInUse() throws Exception {
        // The plate is "川A" plus the phone's characters from index 9, so 13900000161 signs in with
        // plate 川A61.
        signInAfterDrivingRoute1("13900000161");
        changesTheSecondCarIn(open(2));
    }

    /** In the oldest home's user centre, its first page: the same garage, the same change. */
    @Test
    public void userCentreGarageChangesTheCarInUse() throws Exception {
        signInAfterDrivingRoute1("13900000166");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        opened.add(home);
        home.get().findViewById(R.id.title_left_btn).performClick();
        changesTheSecondCarIn(home.get());
    }

    private void changesTheSecondCarIn(Activity page) throws Exception {
        final RecyclerView cars = (RecyclerView) page.findViewById(R.id.car_list);
        // The test expects 4 rows while the header counts 2 cars; at first the selection mark is
        // on row 0.
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getItemCount() == 4);
        assertEquals("车库 2", text(page, R.id.user_car_num));
        assertEquals(View.VISIBLE, row(cars, 0).findViewById(R.id.car_select_state).getVisibility());

        row(cars, 1).findViewById(R.id.user_car_list_item).performClick();
        idle();
        // the new car's frames are not on the device: the download is offered, then the car changes
        ShadowDialog.getLatestDialog().findViewById(R.id.ext_right_btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // isUsingExt "1" marks the car in use and "2" the other. Car 2 is awaited first, so the
        // server has taken the change before car 1 is checked.
        waitFor(() -> "1".equals(carOnServer(2).getIsUsingExt()));
        assertEquals("2", carOnServer(1).getIsUsingExt());
        assertEquals(View.VISIBLE, row(cars, 1).findViewById(R.id.car_select_state).getVisibility());
        assertEquals(View.GONE, row(cars, 0).findViewById(R.id.car_select_state).getVisibility());
    }

    /** Medals list with their progress; a medal opens its detail. */
    @Test
    public void medalsShowProgressAndOpenTheirDetail() throws Exception {
        signInAfterDrivingRoute1("13900000162");
        UserExtraInfoActivity page = open(3);
        final RecyclerView medals = (RecyclerView) page.findViewById(R.id.medal_list);
        // The test expects 3 rows; row 0's first medal shows only the pace_ext2 text, and row 1
        // shows pace_ext1.
        waitFor(() -> medals.getAdapter() != null && medals.getAdapter().getItemCount() == 3);
        View first = row(medals, 0);
        assertEquals("初次上路", ((TextView) first.findViewById(R.id.left_medal_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.pace_ext1).getVisibility());
        assertEquals("/33%", ((TextView) first.findViewById(R.id.pace_ext2)).getText().toString());
        assertEquals("/0%", ((TextView) row(medals, 1).findViewById(R.id.pace_ext1)).getText().toString());

        // Tapping the medal's background opens a dialog that holds its description.
        first.findViewById(R.id.left_bg_view).performClick();
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("走完第一条路线", ((TextView) detail.findViewById(R.id.medal_des)).getText().toString());
    }

    /** Favourites list the collected routes; cancelling one removes it, also on the server. */
    @Test
    public void collectionsListAndCancel() throws Exception {
        signInAfterDrivingRoute1("13900000163");
        // Two routes are collected first, so the list starts with 2 rows.
        AppUser.collect("1");
        AppUser.collect("2");
        UserExtraInfoActivity page = open(4);
        final RecyclerView collects = (RecyclerView) page.findViewById(R.id.collect_list);
        waitFor(() -> collects.getAdapter() != null && collects.getAdapter().getItemCount() == 2);
        // The name is saved before the cancel. The reopened page must show the other route, which
        // shows that the server dropped the cancelled one.
        String cancelled = ((TextView) row(collects, 0).findViewById(R.id.route_name)).getText().toString();
        row(collects, 0).findViewById(R.id.collect_state).performClick();
        idle();
        assertEquals(1, collects.getAdapter().getItemCount());

        final RecyclerView again = (RecyclerView) open(4).findViewById(R.id.collect_list);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1);
        assertTrue(!cancelled.equals(((TextView) row(again, 0).findViewById(R.id.route_name)).getText().toString()));
    }

    /** In the older favourites tab: its pull-zoom list shows them after the header; a cancel removes one, also on the server. */
    @Test
    public void collectFragmentListsAndCancels() throws Exception {
        signInAfterDrivingRoute1("13900000164");
        AppUser.collect("1");
        AppUser.collect("2");
        final RecyclerView collects = collectFragmentList();
        // The pull-zoom list puts a header row before the routes, so 2 favourites make 3 items and
        // the first route is at row 1.
        waitFor(() -> collects.getAdapter().getItemCount() == 3);
        String cancelled = ((TextView) row(collects, 1).findViewById(R.id.route_name)).getText().toString();
        // Registered before the click, so the CancelCollectedResponse is caught; waiting for it
        // makes sure the server has handled the cancel before a new fragment loads the list.
        final Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        row(collects, 1).findViewById(R.id.collect_state).performClick();
        idle();
        assertEquals(2, collects.getAdapter().getItemCount());
        waitFor(() -> answers.cancel != null);
        EventBus.getDefault().unregister(answers);

        final RecyclerView again = collectFragmentList();
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertTrue(!cancelled.equals(((TextView) row(again, 1).findViewById(R.id.route_name)).getText().toString()));
    }

    private RecyclerView collectFragmentList() {
        // A plain FragmentActivity hosts the fragment. commitNow attaches it at once, so getView
        // is not null on the next line.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        opened.add(host);
        HomeUserCollectFragment fragment = new HomeUserCollectFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return ((PullZoomRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }

    private UserExtraInfoActivity open(int position) {
        // The position extra picks the page; these tests use 2 for the garage, 3 for the medals
        // and 4 for the favourites.
        Intent intent = new Intent(app, UserExtraInfoActivity.class).putExtra("position", position);
        ActivityController<UserExtraInfoActivity> controller = Robolectric.buildActivity(UserExtraInfoActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Logs the member in through the app's screens; they drive route 1 from the home's first subject. */
    private void signInAfterDrivingRoute1(String phone) throws Exception {
        // login's result feeds subject with index 1, whose result feeds drive. Progress 1 on car 2
        // is then awaited as the sign that the drive reached the server.
        AppUser.drive(AppUser.subject(AppUser.login(phone, "川A" + phone.substring(9)), 1));
        waitFor(() -> carOnServer(2).getPaceExt() == 1);
    }

    private CarModel carOnServer(int carModelId) throws Exception {
        final Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        Map<String, String> data = new HashMap<>();
        // Asks for the signed-in member's cars with subInter and flag both set to 1.
        data.put("memberId", String.valueOf(app.getUser_2().getMemberId()));
        data.put("subInter", "1");
        data.put("flag", "1");
        UserInfoDao.refreshUserCarInfo(app, app.getDbUtils(), data);
        waitFor(() -> answers.cars != null);
        EventBus.getDefault().unregister(answers);
        // Matches on carModelId and throws an AssertionError when the server's list lacks that
        // car.
        for (CarModel car : answers.cars.getMemberCarList()) {
            if (car.getCarModelId() == carModelId) return car;
        }
        throw new AssertionError("no car " + carModelId);
    }

    private static View row(RecyclerView list, int position) {
        // Idling first runs pending layout and binding; a position with no laid-out holder still
        // returns null and throws a NullPointerException.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The same polling as in SplashActivityTest, but with 20 ms sleeps and a limit of 60 real
        // seconds before "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A car tapped while the chosen car's frames download does not take its place; the downloaded one is put in use. */
    @Test
    public void garageChangesToTheDownloadedCarWhenAnotherIsTappedMeanwhile() throws Exception {
        signInAfterDrivingRoute1("13900000167");
        final RecyclerView cars = (RecyclerView) open(2).findViewById(R.id.car_list);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getItemCount() == 4);
        row(cars, 1).findViewById(R.id.user_car_list_item).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ext_right_btn).performClick();
        // The dialog shown while the chosen car's frames download. Row 0 is tapped while it is up,
        // and car 2 must still become the car in use.
        final Dialog loading = ShadowDialog.getLatestDialog();
        row(cars, 0).findViewById(R.id.user_car_list_item).performClick();
        waitFor(() -> !loading.isShowing());
        waitFor(() -> "1".equals(carOnServer(2).getIsUsingExt()));
        assertEquals("2", carOnServer(1).getIsUsingExt());
    }
}
