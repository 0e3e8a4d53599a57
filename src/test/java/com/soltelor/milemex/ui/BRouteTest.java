/*
 * Drives the B-route screens under Robolectric on a tall 360×2000 dp screen, reaching each screen
 * as the app does: through AppUser's login and navigation helpers, then by taking the Intent that
 * each click started and building that activity with start. Every activity built here is kept in
 * opened and torn down after each test, along with AppUser's screens, its stored user and Dexter's
 * static instance. The checks read the visible text of the whole view tree through texts, and the
 * server's state through queryRoute, which asks BRoutePostPresenter and waits on EventBus for the
 * BRouteDetailResponse. start and waitFor also pass through any Dexter permission screen, so a
 * permission prompt never stalls a flow.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.ui.collect.MyCollectActivity;
import com.soltelor.milemex.ui.presenter.imp.BRoutePostPresenter;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.soltelor.milemex.widget.verticalslide.DragLayout;
import com.soltelor.milemex.widget.BRouteResideMenu;
import com.soltelor.milemex.widget.residemenu.TouchDisableView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B-route 3 (川藏线) of the stub server: poster, detail, task switch, task list, summary, must-see
 * spot with its check-in, and the older side-menu screen with its product and club pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BRouteTest {

    private MileMexApplication app;
    /**
     * Holds the controller of every activity that start builds, Dexter's screens included, so
     * closeScreens can take each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        // Location and camera are granted on the shadow application before any screen asks for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Clearing the global route detail model keeps a route cached by one test from feeding the
        // next test's screens.
        GlobalDataUtil.getInstance().setbRouteDetailModel(null);
    }

    /** Screens left open would keep answering the bus; Dexter keeps its state in a static. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // AppUser.closeScreens also deletes the stored User rows, so each test's signIn starts
        // from a device with no member.
        AppUser.closeScreens();
        java.lang.reflect.Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** From favourites the poster of a collected route opens, swipes to its second page and goes on to the detail. */
    @Test
    public void posterOpensAndSwipesToTheDetail() throws Exception {
        final BRouteDetailPostActivity poster = posterFromFavourites(AppUser.login("13900000011", "川B11"));
        assertTrue(texts(poster).contains("成都到拉萨的七日高原自驾"));
        assertTrue(texts(poster).contains("越野车队全程陪同"));
        DragLayout dragLayout = (DragLayout) poster.findViewById(R.id.drag_layout);
        // swipeUp drags from near the bottom to near the top, which DragLayout takes as a move to
        // its second page, index 1.
        swipeUp(dragLayout);
        assertEquals(1, dragLayout.getCurrentPage());

        BRouteDetailActivityNew detail = openDetailFromPoster(poster);
        List<String> texts = texts(detail);
        assertTrue(texts.contains("川藏线"));
        assertTrue(texts.contains("折多山"));
        assertTrue(texts.contains("然乌湖"));
        // Tasks are still switched off, so the task row's text is not among the visible texts.
        assertFalse(texts.contains("折多山打卡"));
    }

    /** Switching tasks on reaches the server and lists days and tasks; off hides them; a visitor goes to login. */
    @Test
    public void taskSwitchReachesTheServerAndTheList() throws Exception {
        // signIn builds the nickname from the phone's characters after index 9: "13900000012"
        // gives "川B12".
        signIn("13900000012");
        BRouteDetailActivityNew detail = openDetailFromPoster(openPoster());
        assertFalse(texts(detail).contains("折多山打卡"));
        detail.findViewById(R.id.head_route_toggle).performClick();
        // The toggle's effect reaches the server asynchronously, so queryRoute is polled until the
        // server reports taskFlag 1.
        waitFor(() -> queryRoute().getTaskFlag() == 1);
        List<String> texts = texts(detail);
        assertTrue(texts.contains("第一天"));
        assertTrue(texts.contains("折多山打卡"));
        assertTrue(texts.contains("湖边听歌"));

        detail.findViewById(R.id.head_route_toggle).performClick();
        waitFor(() -> queryRoute().getTaskFlag() == 0);
        assertFalse(texts(detail).contains("折多山打卡"));

        // The empty phone selects the visitor path, and AppUser.startAsVisitor first removes the
        // stored member.
        signIn("");
        detail = openDetailFromPoster(openPoster());
        detail.findViewById(R.id.head_route_toggle).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent must carry next_activity 1; a missing extra would read as the default 0
        // and fail this check.
        assertEquals(1, login.getIntExtra("next_activity", 0));
    }

    /** The header opens the task list, the title's right button the summary with the schedule. */
    @Test
    public void taskListAndSummaryShowTasksAndSchedule() throws Exception {
        signIn("13900000013");
        BRouteDetailActivityNew detail = openDetailWithTasksOn();
        detail.findViewById(R.id.b_route_detail_list_head).performClick();
        // getNextStartedActivity takes the Intent that the header click recorded on the detail.
        final BRouteTaskListActivity taskList = start(BRouteTaskListActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> texts(taskList).contains("折多山打卡"));
        List<String> texts = texts(taskList);
        assertTrue(texts.contains("0/2"));
        assertTrue(texts.contains("主线任务"));
        assertTrue(texts.contains("任务地点:折多山垭口"));
        assertTrue(texts.contains("开始"));

        detail.findViewById(R.id.title_right_btn).performClick();
        BRouteSummaryActivity summary = start(BRouteSummaryActivity.class, shadowOf(detail).getNextStartedActivity());
        texts = texts(summary);
        assertTrue(texts.contains("D1"));
        assertTrue(texts.contains("成都 - 雅安"));
        assertTrue(texts.contains("康定 - 新都桥"));
        assertTrue(texts.contains("备好氧气"));
        assertTrue(texts.contains("越野车"));
    }

    /** A task row opens its must-see spot; starting the task is recorded by the server and shown. */
    @Test
    public void mustSeeSpotCheckInIsRecorded() throws Exception {
        signIn("13900000014");
        BRouteDetailActivityNew detail = openDetailWithTasksOn();
        click(detail, "折多山打卡");
        // click finds the row by its exact text and taps its nearest clickable ancestor; the spot
        // screen is then built from the Intent the row started.
        final BRouteValuableScenicDetailActivity spot = start(BRouteValuableScenicDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        List<String> texts = texts(spot);
        assertTrue(texts.contains("折多山"));
        assertTrue(texts.contains("停车点：无"));
        assertTrue(texts.contains("识别经幡塔"));
        View start = spot.findViewById(R.id.start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        waitFor(() -> spot.findViewById(R.id.ar_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spot.findViewById(R.id.start_btn).getVisibility());
        // Task 301's status is read from the server through queryRoute, not from the screen.
        assertEquals(0, taskOf(queryRoute().getTaskModelList(), 301).getMemberTaskStatus());

        // the AR entry fetches the task's target image, then opens the AR screen with the task
        spot.findViewById(R.id.ar_img).performClick();
        // peekNextStartedActivity leaves the Intent queued, so the next line can still take it
        // once the image fetch has led to the start.
        waitFor(() -> shadowOf(spot).peekNextStartedActivity() != null);
        Intent ar = shadowOf(spot).getNextStartedActivity();
        assertEquals("cn.garretix.engine.MileMexArActivity", ar.getComponent().getClassName());
        assertEquals(301, ((TaskModel) ar.getSerializableExtra("taskMode")).getTaskId());
    }

    /** From a multi-route list the older screen opens in its side menu; product and club pages open from it. */
    @Test
    public void olderScreenOpensProductAndClubPages() throws Exception {
        signIn("");
        // a home subject of type 3 lists routes 2 and 3
        Intent intent = new Intent(app, MultiRouteListActivity.class);
        intent.putExtra("relationRouteIds", "2,3");
        final MultiRouteListActivity list = start(MultiRouteListActivity.class, intent);
        waitFor(() -> texts(list).contains("拉萨"));
        click(list, "拉萨");
        final BRouteDetailActivity old = start(BRouteDetailActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> old.findViewById(R.id.b_route_detail_content_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(old).contains("米乐"));
        assertTrue(texts(old).contains("成都"));
        // the detail lies in the side menu behind the poster page
        View menu = old.findViewById(R.id.b_route_detail_content_layout);
        // Climbs the parents of the content layout until it reaches the reside menu that holds it.
        while (!(menu instanceof BRouteResideMenu)) {
            menu = (View) menu.getParent();
        }
        View page = old.findViewById(R.id.post_detail_layout);
        while (!(page instanceof TouchDisableView)) {
            page = (View) page.getParent();
        }
        // Both walks end at the same menu, and the page's TouchDisableView is a direct child of
        // it, so the poster page and the detail share one side menu.
        assertEquals(menu, page.getParent());
        old.findViewById(R.id.b_route_detail_list_head).performClick();
        ChanpingActivity product = start(ChanpingActivity.class, shadowOf(old).getNextStartedActivity());
        assertTrue(texts(product).contains("越野车队全程陪同"));

        old.findViewById(R.id.icon).performClick();
        ClubActivity club = start(ClubActivity.class, shadowOf(old).getNextStartedActivity());
        assertTrue(texts(club).contains("天路"));
        assertTrue(texts(club).contains("成都到拉萨的七日高原自驾"));
    }

    /** From the home screen a member opens the lake's spot; its listening task's row plays the task's sound, shows it, and stops on a second tap. */
    @Test
    public void audioTaskRowPlaysAndStopsItsSound() throws Exception {
        // the device's decoder: the clip's ten frames last 261 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(261, 0));
        // a new member registers from the me tab of a fresh install
        final BRouteDetailActivityNew detail = openDetailFromPoster(posterFromFavourites(AppUser.login("13900000015", "川B15")));
        // On this newly registered member's detail, tasks are switched on from the screen itself,
        // and the flow waits until the listening row is visible.
        detail.findViewById(R.id.head_route_toggle).performClick();
        waitFor(() -> texts(detail).contains("湖边听歌"));
        click(detail, "湖边听歌");
        BRouteValuableScenicDetailActivity spot = start(BRouteValuableScenicDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue(texts(spot).contains("在然乌湖听一首歌"));

        // MusicPlayerUtil is reached through getInstance, so the state read here is the one the
        // row's click set.
        MusicPlayerUtil player = MusicPlayerUtil.getInstance();
        audioButton(spot).performClick();
        assertTrue(player.isMedalPlayerIsPlaying());
        assertEquals("sound/ranwuhu.mp3", player.musicInfoItem.getMusicPath());
        assertEquals(302, player.musicInfoItem.getTaskId());
        // getCreatedFromResId tells which drawable the button shows; audioButton is called again
        // each time so the state is read from a freshly laid out row.
        assertEquals(R.drawable.milemex_b_route_detail_task_state_inprogress, shadowOf(audioButton(spot).getDrawable()).getCreatedFromResId());
        audioButton(spot).performClick();
        assertFalse(player.isMedalPlayerIsPlaying());
        assertEquals(R.drawable.milemex_b_route_detail_task_state_start, shadowOf(audioButton(spot).getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- helpers

    /** The button of the spot's audio task row, below the list's header, as the next frame lays it out (idling would also run the clip to its end). */
    private static ImageView audioButton(Activity spot) {
        RecyclerView list = (RecyclerView) spot.findViewById(R.id.valuable_scenic_list);
        // Requesting layout and then measuring and laying out at the list's current size binds the
        // rows without idling the looper.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Position 1 is the first row below the list's header at position 0.
        return (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_btn);
    }

    /** The member collects the route on its detail; their favourites, from the me tab, open its poster. */
    private BRouteDetailPostActivity posterFromFavourites(MileMexHomeNewActivity home) throws Exception {
        // collect opens route 3's detail and taps its collect button, so the favourites list has
        // the route to open.
        AppUser.collect("3");
        home.findViewById(R.id.my_collect).performClick();
        final MyCollectActivity favourites = start(MyCollectActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> texts(favourites).contains("川藏线"));
        click(favourites, "川藏线");
        final BRouteDetailPostActivity poster = start(BRouteDetailPostActivity.class, shadowOf(favourites).getNextStartedActivity());
        // The poster counts as ready once its post button is visible.
        waitFor(() -> poster.findViewById(R.id.post_btn).getVisibility() == View.VISIBLE);
        return poster;
    }

    /** MyCollectActivity's Intent for a collected route of main type 3. */
    private BRouteDetailPostActivity openPoster() throws Exception {
        // Builds the favourites Intent by hand, skipping the login and favourites screens.
        Intent intent = new Intent(app, BRouteDetailPostActivity.class);
        intent.putExtra("routeId", "3");
        intent.putExtra("routeName", "川藏线");
        intent.putExtra("routeDesc", "成都到拉萨的七日高原自驾");
        intent.putExtra("detailBgUrl", "route/3/list.png");
        final BRouteDetailPostActivity poster = start(BRouteDetailPostActivity.class, intent);
        waitFor(() -> poster.findViewById(R.id.post_btn).getVisibility() == View.VISIBLE);
        return poster;
    }

    private BRouteDetailActivityNew openDetailFromPoster(BRouteDetailPostActivity poster) {
        // The post button starts the new detail screen; its Intent is taken from the poster's
        // shadow.
        poster.findViewById(R.id.post_btn).performClick();
        return start(BRouteDetailActivityNew.class, shadowOf(poster).getNextStartedActivity());
    }

    private BRouteDetailActivityNew openDetailWithTasksOn() throws Exception {
        // The toggle is only confirmed on once the server reports taskFlag 1, so callers see the
        // day and task rows.
        BRouteDetailActivityNew detail = openDetailFromPoster(openPoster());
        detail.findViewById(R.id.head_route_toggle).performClick();
        waitFor(() -> queryRoute().getTaskFlag() == 1);
        return detail;
    }

    /**
     * Builds the activity up to resumed, records its controller for teardown, runs pending
     * main-looper work, and then answers a Dexter screen if that work asked for one.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions();
        return controller.get();
    }

    /** Dexter asks through its own screen, which the device would show; the permissions are granted. */
    private boolean answerPermissions() {
        // Peeking first leaves any Intent that is not Dexter's queued for the caller's
        // getNextStartedActivity.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            // The Dexter screen is built through setup and kept in opened, so its permission flow
            // runs now and it is destroyed after the test.
            opened.add(Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The constant false keeps waitFor testing its condition every round, while this call runs
        // only for its side effect.
        return false;
    }

    /**
     * For a view 1000 px tall: bottom is 990, the moves step down by 82.5 px to 165 at 10 ms
     * intervals, and the up lands at 82.5 after 200 ms.
     */
    private void swipeUp(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, bottom = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, bottom - i * bottom / 12, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, bottom / 12, 0));
        // Idling 500 ms of looper time lets the page finish settling before getCurrentPage is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Matches the exact text, then climbs to the nearest ancestor with a click listener, since the
     * listener may sit on a row around the text rather than on the text view.
     */
    private static void click(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                for (View target = view; target != null; target = (View) target.getParent()) {
                    if (target.hasOnClickListeners()) {
                        target.performClick();
                        return;
                    }
                }
            }
        }
        // Reached only when no view with exactly that text has a clickable self or ancestor.
        throw new AssertionError("no " + text);
    }

    /** The texts a user sees: those of shown text views (layout runs first, so list rows are bound). */
    private static List<String> texts(Activity activity) {
        // Idling first runs pending layout and binding, so recycler rows already show their data.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView())) {
            // isShown needs the view and all its ancestors to be visible and attached, so texts
            // inside GONE or INVISIBLE containers are left out.
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Collects the root and all its descendants depth-first, each parent before its children.
     */
    private static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    private static TaskModel taskOf(List<TaskModel> tasks, long taskId) {
        for (TaskModel task : tasks) {
            if (task.getTaskId() == taskId) return task;
        }
        throw new AssertionError("no task " + taskId);
    }

    /**
     * Polls for up to 20 s. Each round answers any Dexter screen, idles 100 ms of looper time, and
     * sleeps 20 ms of wall time so network threads can deliver; it fails with "timed out".
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!answerPermissions() && !condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The route as the server now has it for the app's user. */
    private com.soltelor.milemex.model.BRouteDetailModel queryRoute() throws Exception {
        // A fresh Answers for each query means route stays null until this query's response is
        // posted.
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        new BRoutePostPresenter(app, "3").queryRoadDetaiInfo(false);
        waitFor(() -> answers.route != null);
        EventBus.getDefault().unregister(answers);
        // Unregistering before returning keeps this subscriber from catching later responses.
        return answers.route.getTouristRouteInfo();
    }

    /** From the launcher, as a visitor (no phone) or logged in by SMS on the app's screens. */
    private void signIn(String phone) throws Exception {
        if (phone.isEmpty()) {
            AppUser.startAsVisitor();
        } else {
            // The nickname is "川B" plus the phone's characters after index 9, for example
            // "13900000013" gives "川B13".
            AppUser.login(phone, "川B" + phone.substring(9));
        }
    }

    public static class Answers {
        public BRouteDetailResponse route;

        @Subscribe
        public void onEvent(BRouteDetailResponse response) {
            route = response;
        }
    }
}
