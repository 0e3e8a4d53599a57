package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.LoginDao;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.ui.presenter.imp.BRoutePostPresenter;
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
 * B-route 3 (川藏线) of the stub server: poster, detail, task switch, task list, summary, must-see
 * spot with its check-in, and the older side-menu screen with its product and club pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BRouteTest {

    private MileMexApplication app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        GlobalDataUtil.getInstance().setbRouteDetailModel(null);
    }

    /** Screens left open would keep answering the bus; Dexter keeps its state in a static. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        java.lang.reflect.Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Job 3: the task list and the summary, opened with the Intents the detail screen builds, show tasks and schedule. */
    @Test
    public void taskListAndSummaryShowTasksAndSchedule() throws Exception {
        signIn("13900000013");
        BRouteDetailModel route = queryRoute();
        Intent intent = new Intent(app, BRouteTaskListActivity.class);
        intent.putExtra("b_route_detail", route);
        final BRouteTaskListActivity taskList = start(BRouteTaskListActivity.class, intent);
        waitFor(() -> texts(taskList).contains("折多山打卡"));
        List<String> texts = texts(taskList);
        assertTrue(texts.contains("0/2"));
        assertTrue(texts.contains("主线任务"));
        assertTrue(texts.contains("任务地点:折多山垭口"));
        assertTrue(texts.contains("开始"));

        intent = new Intent(app, BRouteSummaryActivity.class);
        intent.putExtra("bRouteDetailModel", route);
        BRouteSummaryActivity summary = start(BRouteSummaryActivity.class, intent);
        texts = texts(summary);
        assertTrue(texts.contains("D1"));
        assertTrue(texts.contains("成都 - 雅安"));
        assertTrue(texts.contains("康定 - 新都桥"));
        assertTrue(texts.contains("备好氧气"));
        assertTrue(texts.contains("越野车"));
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions();
        return controller.get();
    }

    /** Dexter asks through its own screen, which the device would show; the permissions are granted. */
    private boolean answerPermissions() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            opened.add(Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The texts a user sees: those of shown text views (layout runs first, so list rows are bound). */
    private static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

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

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!answerPermissions() && !condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The route as the server now has it for the app's user. */
    private BRouteDetailModel queryRoute() throws Exception {
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        new BRoutePostPresenter(app, "3").queryRoadDetaiInfo(false);
        waitFor(() -> answers.route != null);
        EventBus.getDefault().unregister(answers);
        return answers.route.getTouristRouteInfo();
    }

    /** Logs in on the server as the splash (visitor) or LoginActivity (phone) does. */
    private void signIn(String phone) throws Exception {
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        Map<String, String> params = new HashMap<>();
        params.put("mdn", phone);
        params.put("uuid", com.milemex.common.Tools.getUUID(app));
        params.put("os", "0");
        LoginDao.login(app, params);
        waitFor(() -> answers.login != null);
        EventBus.getDefault().unregister(answers);
        app.setUser(answers.login.getMember());
    }

    public static class Answers {
        public LoginResponse login;
        public BRouteDetailResponse route;

        @Subscribe
        public void onEvent(LoginResponse response) {
            login = response;
        }

        @Subscribe
        public void onEvent(BRouteDetailResponse response) {
            route = response;
        }
    }
}
