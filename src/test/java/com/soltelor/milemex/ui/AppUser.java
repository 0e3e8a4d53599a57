package com.soltelor.milemex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.CommunityActivityDialog;
import com.soltelor.milemex.dialog.MileMexCollectDialog;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.response.VerifyCodeResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's user in one run from the launcher, through the app's screens: starts as a visitor,
 * logs in by SMS code (with a nickname when asked), reaches the community tab, posts and signs out.
 * The screens it opens are closed by {@link #closeScreens()}, after each test.
 */
public class AppUser {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** The SMS code, as the phone's owner reads it. */
    private volatile String smsCode;

    @Subscribe
    public void onEvent(VerifyCodeResponse response) {
        smsCode = response.getVerifyCode();
    }

    /** Starts the app from the launcher anew; the visitor reaches the home screen. */
    public static MileMexHomeNewActivity startAsVisitor() throws Exception {
        closeScreens();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier run asked for and nobody opened
        }
        SplashActivityTest.startProcess(RuntimeEnvironment.getApplication());
        return HomeRouteSubjectTest.openHome();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the screens, and forgets the member the device stored (its database outlives the test). */
    public static void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        ((MileMexApplication) RuntimeEnvironment.getApplication()).getDbUtils().deleteAll(User.class);
    }

    /**
     * On the login screen that intent opens: phone, the SMS code, and the nickname when the screen
     * asks for one. Returns the Intent of the screen it goes to, or null when it returns to its caller.
     */
    public static Intent smsLogin(Intent loginIntent, String phone, String nickname) throws Exception {
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        final LoginActivity login = open(LoginActivity.class, loginIntent);
        final AppUser phoneOwner = new AppUser();
        EventBus.getDefault().register(phoneOwner);
        ((EditText) login.findViewById(R.id.telephone)).setText(phone);
        login.findViewById(R.id.get_smscode).performClick();
        waitFor(() -> phoneOwner.smsCode != null);
        EventBus.getDefault().unregister(phoneOwner);
        ((EditText) login.findViewById(R.id.password_input)).setText(phoneOwner.smsCode);
        login.findViewById(R.id.login_btn).performClick();
        final View nameInput = login.findViewById(R.id.name_input_layout);
        waitFor(() -> login.isFinishing() || nameInput.getVisibility() == View.VISIBLE);
        if (!login.isFinishing()) {
            ((EditText) login.findViewById(R.id.name_input)).setText(nickname);
            login.findViewById(R.id.login_btn).performClick();
            waitFor(login::isFinishing);
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** From the launcher as a visitor, logged in by SMS code from the me tab's avatar: the home the login leaves. */
    public static MileMexHomeNewActivity login(String phone, String nickname) throws Exception {
        MileMexHomeNewActivity home = startAsVisitor();
        home.findViewById(R.id.self_layout).performClick();
        idle();
        home.findViewById(R.id.user_ico).performClick();
        Intent next = smsLogin(shadowOf(home).getNextStartedActivity(), phone, nickname);
        return next == null ? home : open(MileMexHomeNewActivity.class, next);
    }

    /** Collects the route with the collect button of its detail, opened as the route lists open it. */
    public static void collect(String routeId) throws Exception {
        final MileMexDetailActivity detail = open(MileMexDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MileMexDetailActivity.class).putExtra("routeId", routeId));
        waitFor(() -> detail.findViewById(R.id.detail_collect_btn) != null);
        detail.findViewById(R.id.detail_collect_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MileMexCollectDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Drives the route of the detail that intent opens: its go button, ~3 s on the road, then its back button. */
    public static MileMexDetailActivity drive(Intent detailIntent) throws Exception {
        final MileMexDetailActivity detail = open(MileMexDetailActivity.class, detailIntent);
        waitFor(() -> detail.findViewById(R.id.detail_collect_btn) != null);
        detail.findViewById(R.id.go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        detail.findViewById(R.id.fanhui_btn).performClick();
        return detail;
    }

    /**
     * From the launcher as a visitor, through the community tab's write button, logged in by SMS
     * code: the home that the login opens, on its community tab.
     */
    public static MileMexHomeNewActivity member(String phone, String nickname) throws Exception {
        MileMexHomeNewActivity visitor = communityTab(startAsVisitor());
        return communityTab(open(MileMexHomeNewActivity.class, smsLogin(write(visitor), phone, nickname)));
    }

    /** Signs the member out and logs in another: the home that opens, on its community tab. */
    public static MileMexHomeNewActivity switchTo(MileMexHomeNewActivity home, String phone, String nickname) throws Exception {
        return communityTab(open(MileMexHomeNewActivity.class, smsLogin(signOut(home), phone, nickname)));
    }

    /** The community tab's feed row showing this text, laid out as the screen shows it. */
    public static View feedRow(MileMexHomeNewActivity home, String text) {
        RecyclerView feeds = (RecyclerView) home.findViewById(R.id.feed_list);
        feeds.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feeds.layout(0, 0, 480, 4000);
        for (int i = 0; i < feeds.getChildCount(); i++) {
            View row = feeds.getChildAt(i);
            if (((TextView) row.findViewById(R.id.feed_msg)).getText().toString().startsWith(text)) {
                return row;
            }
        }
        throw new AssertionError("no feed " + text);
    }

    /** The profile of the feed's author, opened from the avatar on the feed's row. */
    public static CommunityUserInfoActivity author(MileMexHomeNewActivity home, String feedText) {
        feedRow(home, feedText).findViewById(R.id.feed_user_ico).performClick();
        return open(CommunityUserInfoActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Follows the author of the feed from their profile. */
    public static void followAuthor(MileMexHomeNewActivity home, String feedText) throws Exception {
        final CommunityUserInfoActivity profile = author(home, feedText);
        final TextView follow = (TextView) profile.findViewById(R.id.follow_btn);
        waitFor(() -> "加为车友".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "已是车友".equals(follow.getText().toString()));
        profile.finish();
    }

    /** My profile, from the avatar on the route map that the home's fourth subject opens. */
    public static MileMexUserInfoActivity myProfile(MileMexHomeNewActivity home) throws Exception {
        RouteMapActivity map = routeMap(home);
        map.findViewById(R.id.user_ico).performClick();
        return open(MileMexUserInfoActivity.class, shadowOf(map).getNextStartedActivity());
    }

    /** The route map that the home's fourth subject opens, once it can be browsed. */
    public static RouteMapActivity routeMap(MileMexHomeNewActivity home) throws Exception {
        final RouteMapActivity map = open(RouteMapActivity.class, subject(home, 4));
        waitFor(() -> map.findViewById(R.id.start_btn).isClickable());
        return map;
    }

    /** The Intent that the home's subject at this position of its list (the banners are 0) starts. */
    public static Intent subject(MileMexHomeNewActivity home, int position) {
        home.findViewById(R.id.find_long_layout).performClick();
        idle();
        RecyclerView subjects = (RecyclerView) home.findViewById(R.id.route_list);
        subjects.scrollToPosition(position);
        subjects.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        subjects.layout(0, 0, 480, 800);
        subjects.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the home's community tab and closes the community activity that pops up. */
    public static MileMexHomeNewActivity communityTab(MileMexHomeNewActivity home) throws Exception {
        home.findViewById(R.id.shequ_layout).performClick();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof CommunityActivityDialog && dialog.isShowing();
        });
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        return home;
    }

    /** The community tab's write button: the Intent it starts. */
    public static Intent write(MileMexHomeNewActivity home) {
        home.findViewById(R.id.write_btn).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Writes text on the post screen that the write button opens, and posts it. */
    public static void post(MileMexHomeNewActivity home, String text) throws Exception {
        // frames only as the clock moves, as the post screen's topic tip bounces without end
        ShadowChoreographer.setPaused(true);
        final PostFeedActivity screen = open(PostFeedActivity.class, write(home));
        ((EditText) screen.findViewById(R.id.post_msg_edittext)).append(text);
        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        waitFor(screen::isFinishing);
        // the community's answer, which the lists hear of
        idle();
    }

    /** The me tab's settings sign the member out: the Intent of the login screen they open. */
    public static Intent signOut(MileMexHomeNewActivity home) {
        home.findViewById(R.id.self_layout).performClick();
        idle();
        home.findViewById(R.id.setting_btn).performClick();
        MileMexSettingActivity settings = open(MileMexSettingActivity.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
        }
    }
}
