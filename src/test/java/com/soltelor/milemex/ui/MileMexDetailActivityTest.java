/*
 * Robolectric tests that drive MileMexDetailActivity through a running app session. Each test
 * first signs in, either as a visitor or as a member through the SMS login screens, and then opens
 * the route detail: openRoute uses the Intent of the home's first subject, and one test builds the
 * Intent directly. Server answers and downloads arrive on other threads, so waitFor advances the
 * main looper in small steps until a condition holds. Server events are caught by small EventBus
 * subscribers that keep the last response. Controllers placed in opened are torn down after each
 * test, and AppUser closes the screens it opened itself.
 */
package com.soltelor.milemex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexCollectDialog;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.response.RouteDetailResponse;
import com.soltelor.milemex.response.RouteVisitedMemberResponse;
import com.soltelor.milemex.ui.presenter.imp.MileMexDetailPresenter;
import com.soltelor.milemex.util.LocationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route detail, opened from a home subject of type 1, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MileMexDetailActivityTest {

    /**
     * Set before each test from Robolectric's application; signIn reads the signed-in user from
     * it, and tests use it as the context for Intents and for the presenter.
     */
    private MileMexApplication app;
    /** The home the start or the login left. */
    private MileMexHomeNewActivity home;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Marks external storage as mounted before each test, so any code that checks the storage
     * state sees it as usable.
     */
    @Before
    public void visitor() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
    }

    /** Screens left open would keep answering the bus in the next test. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            // Walks each screen through pause, stop and destroy in lifecycle order, so it
            // unregisters from the bus as a real teardown would.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @After
    public void closeAppScreens() throws Exception {
        AppUser.closeScreens();
    }

    /** Opens the home's first subject (type 1, route 1); waits for the scenic package. */
    private MileMexDetailActivity openRoute() throws Exception {
        // Needs signIn to have run first, because home is null until then.
        Intent intent = AppUser.subject(home, 1);
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests go out here.
        ActivityController<MileMexDetailActivity> controller = Robolectric.buildActivity(MileMexDetailActivity.class, intent).setup();
        opened.add(controller);
        final MileMexDetailActivity activity = controller.get();
        // The collect button's presence is the ready signal the caller relies on; any assertion on
        // the route's content must come after this wait.
        waitFor(() -> activity.findViewById(R.id.detail_collect_btn) != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (server and downloads answer on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 20 seconds from the call, whatever the looper's own
        // clock does.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The condition is checked before any idling, so a condition that already holds
            // returns at once. The assertion fails only after the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the paused main looper's clock 100 ms ahead and runs every task due by then,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background threads real time to post their results to the looper before the
            // next check.
            Thread.sleep(20);
        }
    }

    /** From the launcher as a visitor (no phone) or a member logged in by SMS on the app's screens. */
    private User signIn(String phone) throws Exception {
        // An empty phone gives a visitor. Otherwise the plate is "京A" plus the phone from index 9,
        // so "13800000010" gives "京A10". A phone shorter than 9 characters would throw.
        home = phone.isEmpty() ? AppUser.startAsVisitor() : AppUser.login(phone, "京A" + phone.substring(9));
        // For a visitor this returns whatever user the app holds after the visitor start.
        return app.getUser_2();
    }

    public static class VisitedAnswer {
        public RouteVisitedMemberResponse answer;

        @Subscribe
        public void onEvent(RouteVisitedMemberResponse response) {
            // Keeps only the latest response; a test that needs a fresh answer sets the field back
            // to null first.
            answer = response;
        }
    }

    public static class DetailAnswer {
        public RouteDetailResponse answer;

        @Subscribe
        public void onEvent(RouteDetailResponse response) {
            answer = response;
        }
    }

    /** A route the server no longer has: the detail hears the server's refusal. */
    @Test
    public void routeTheServerLacksIsAnsweredWithItsRefusal() throws Exception {
        signIn("");
        // Registered before the activity is built, so the detail response the activity triggers
        // cannot be posted before anyone listens.
        final DetailAnswer detail = new DetailAnswer();
        EventBus.getDefault().register(detail);
        try {
            ActivityController<MileMexDetailActivity> controller = Robolectric.buildActivity(MileMexDetailActivity.class,
                    new Intent(app, MileMexDetailActivity.class).putExtra("routeId", "99")).setup();
            opened.add(controller);
            waitFor(() -> detail.answer != null);
        } finally {
            // Unregistered in finally, so a timed-out wait does not leave this subscriber
            // listening during later tests.
            EventBus.getDefault().unregister(detail);
        }
        // The refusal is the error message carried on the detail response, not a toast or a
        // dialog.
        assertEquals("路线不存在", detail.answer.getErrorMsg());
    }

    private static int imageOf(View view) {
        // Reads the resource id the ImageView's drawable was created from, through Robolectric's
        // drawable shadow. A view that is not an ImageView throws ClassCastException.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsServerRouteAndUnpacksItsScenicPackage() throws Exception {
        signIn("");
        MileMexDetailActivity activity = openRoute();
        // The loading layout keeps the route name but is hidden once the detail has filled in.
        assertEquals("京西古道", ((TextView) activity.findViewById(R.id.loading_route_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // contains(), so the assertion holds whatever text surrounds the number.
        assertTrue(((TextView) activity.findViewById(R.id.detail_route_distance)).getText().toString().contains("320"));
        assertTrue(((TextView) activity.findViewById(R.id.detail_route_cost)).getText().toString().contains("1200"));
        // the layers read their images from where the zip was unpacked
        File layer = new File(GlobalDataUtil.getInstance().getAppFilePath(activity),
                "Milemex/Scenic/unZipFiles/scenic/1/pkg1/s1_far.png");
        // File.length() returns 0 for a missing file, so this fails both when the unzip did not
        // happen and when the layer file is empty.
        assertTrue(layer.getPath(), layer.length() > 0);
        RecyclerView mainScreen = (RecyclerView) activity.findViewById(R.id.route_detail_main_screen);
        assertEquals(2, mainScreen.getAdapter().getItemCount());
        assertEquals("古道 山野", ((TextView) activity.findViewById(R.id.route_type_content)).getText().toString());
    }

    @Test
    public void visitorLogsInThenCollectsAndCancels() throws Exception {
        signIn("");
        MileMexDetailActivity activity = openRoute();
        activity.findViewById(R.id.detail_collect_btn).performClick();
        // Clicking collect as a visitor shows a prompt instead of collecting; it is the latest
        // dialog at this point.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您正在使用游客身份访问，请登录后再收藏",
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.dialog_center_btn).performClick();
        // getNextStartedActivity removes the Intent from Robolectric's queue; the same Intent is
        // reused below to return the login's result.
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // LoginActivity, as the detail opened it: phone, the SMS code, a nickname for a new member
        LocationUtil.getInstance().startLocation(app);
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        opened.add(loginController);
        final LoginActivity loginScreen = loginController.get();
        // The Sms subscriber from LoginActivityTest records the code the server sends for the
        // requested phone.
        final LoginActivityTest.Sms sms = new LoginActivityTest.Sms();
        EventBus.getDefault().register(sms);
        ((EditText) loginScreen.findViewById(R.id.telephone)).setText("13800000909");
        loginScreen.findViewById(R.id.get_smscode).performClick();
        waitFor(() -> sms.code != null);
        // Unregistered as soon as the code arrives, so later SMS events do not overwrite it.
        EventBus.getDefault().unregister(sms);
        ((EditText) loginScreen.findViewById(R.id.password_input)).setText(sms.code);
        loginScreen.findViewById(R.id.login_btn).performClick();
        // The name field appears for a phone with no member yet, so a second click on the login
        // button submits the nickname.
        waitFor(() -> loginScreen.findViewById(R.id.name_input_layout).getVisibility() == View.VISIBLE);
        ((EditText) loginScreen.findViewById(R.id.name_input)).setText("收藏家");
        loginScreen.findViewById(R.id.login_btn).performClick();
        waitFor(loginScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        // Robolectric does not hand results back between activities by itself; this calls the
        // detail's onActivityResult with the login's OK.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        // The dialog shown right after the result is taken to be the reload's loading dialog, and
        // the test waits for it to close before touching collect.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        final View collect = activity.findViewById(R.id.detail_collect_btn);
        collect.performClick();
        // The collect request answers on another thread; the collect dialog appears only after
        // that.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MileMexCollectDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.milemex_collect_bg2_1, imageOf(collect));

        // the server kept it: the route opens collected next time
        closeScreens();
        MileMexDetailActivity again = openRoute();
        assertEquals(R.drawable.milemex_collect_bg2_1, imageOf(again.findViewById(R.id.detail_collect_btn)));
        again.findViewById(R.id.detail_collect_btn).performClick();
        // Clicking a collected route cancels it; the toast confirms the server's answer, and only
        // then does the icon return to its plain drawable.
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.milemex_collect_bg2, imageOf(again.findViewById(R.id.detail_collect_btn)));
    }

    @Test
    public void leavingTheDrivenRouteTellsTheServer() throws Exception {
        final User member = signIn("13800000010");
        // AppUser.drive returns the detail after the drive, already finishing, with its detail
        // layout still visible.
        MileMexDetailActivity activity = AppUser.drive(AppUser.subject(home, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_layout).getVisibility());
        assertTrue(activity.isFinishing());

        final VisitedAnswer visited = new VisitedAnswer();
        EventBus.getDefault().register(visited);
        // The server records the visit on its own time. So the outer wait repeats the whole query
        // until the member list is not empty, and the inner wait blocks for each single answer.
        // Each wait has its own 20 s deadline.
        waitFor(() -> {
            // Cleared before each query, so the inner wait accepts only the answer to this query.
            visited.answer = null;
            // A presenter built by hand for route "1" sends the query directly; no screen takes
            // part.
            new MileMexDetailPresenter(app, "1", member).queryRouteVisitedMemberList();
            waitFor(() -> visited.answer != null);
            return !visited.answer.getRouteVisitedMemberList().isEmpty();
        });
        EventBus.getDefault().unregister(visited);
        // Only the first entry is checked, so the driving member must come first in the server's
        // list.
        assertEquals(member.getMemberId(), visited.answer.getRouteVisitedMemberList().get(0).getMemberId());
    }

    @Test
    public void shareShowsTheMenuWithTheRouteLink() throws Exception {
        signIn("");
        MileMexDetailActivity activity = openRoute();
        // the detail keeps its share button hidden; its click still opens the share menu
        View shareButton = activity.findViewById(R.id.detail_share_btn);
        // A GONE view still dispatches performClick to its listener, which is what this relies on.
        assertEquals(View.GONE, shareButton.getVisibility());
        shareButton.performClick();
        Dialog share = MileMexShareDialogUtil.getInstance().shareDialog;
        assertTrue(share.isShowing());
        RecyclerView grid = (RecyclerView) share.findViewById(R.id.share_grid);
        assertEquals(5, grid.getAdapter().getItemCount());
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, and layout gives the grid real
        // bounds, so view holders exist for findViewHolderForAdapterPosition.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 400);
        View wechat = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("微信好友", ((TextView) wechat.findViewById(R.id.share_menu_name)).getText().toString());
        wechat.performClick();
        // idle() runs the tasks already due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MileMexShareDialog")) {
            // Any one log line on the share dialog's tag that carries the route's link is enough;
            // |= keeps a match once found.
            shared |= item.msg.contains("url=http://share-server.example/share/fenxiang.html");
        }
        assertTrue("the route's link reached the platform", shared);
        // After sharing, the menu dismisses itself.
        assertFalse(share.isShowing());
    }

    @Test
    public void recommendationOpensItsDetailPages() throws Exception {
        signIn("");
        MileMexDetailActivity activity = openRoute();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.node_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Without a layout pass the list has no view holders, and position 0 would be null.
        list.layout(0, 0, 1000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteRecommondDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The recommendation page is built from the Intent the detail started, not from a real
        // activity transition.
        RouteRecommondDetailActivity detail = Robolectric.buildActivity(RouteRecommondDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.recommond_list);
        assertEquals(1, items.getAdapter().getItemCount());
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("柴锅饭", ((TextView) item.findViewById(R.id.list_title)).getText().toString());
        // the page grows out of the tapped item, then the close button fades in and closes it
        View close = detail.findViewById(R.id.cancel_btn);
        // One second of looper time lets the page's grow animation and the close button's fade-in
        // finish; alpha is compared within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, close.getAlpha(), 0.01f);
        close.performClick();
        // Closing also animates, so the activity is finishing only after the clock has moved past
        // that animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void naviOpensWithTheParkingSpotAsEnd() throws Exception {
        signIn("");
        MileMexDetailActivity activity = openRoute();
        activity.findViewById(R.id.navi_btn).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(MileMexNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The parking spot's coordinates travel as String extras, not doubles.
        assertEquals("39.99", navi.getStringExtra("latitude"));
        assertEquals("115.63", navi.getStringExtra("longitude"));
        // the AMap view loads; the served SDK refuses to plan without the privacy consent and key the app lacks
        MileMexNaviActivity screen = Robolectric.buildActivity(MileMexNaviActivity.class, navi).setup().get();
        assertFalse(screen.isFinishing());
        // The test checks only that the screen stays open with the map view in place; no route
        // planning is checked.
        assertTrue(screen.findViewById(R.id.navi_view) instanceof AMapNaviView);
    }
}
