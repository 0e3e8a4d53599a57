package com.soltelor.milemex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.milemex.dialog.MileMexShareDialog;
import com.soltelor.milemex.dialog.RouteMapNodeDialog;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.widget.MileMexGooeyMenu;
import com.soltelor.milemex.widget.RouteNodeMapView;
import com.umeng.comm.core.beans.Topic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hand-drawn map of the type-4 subject (subject 5, route 4), opened from the home's
 * route-subject tab by a visitor or a member logged in on the app's screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

    /** The zip downloads and unpacks, the map and its two nodes show, the intro page turns away. */
    @Test
    public void mapDownloadsAndShowsItsNodesThenTheIntroTurnsAway() throws Exception {
        RouteMapActivity map = openMap(null);
        View intro = map.findViewById(R.id.must_go_des);
        assertEquals("长城脚下", ((TextView) intro).getText().toString());
        File unzipped = new File(map.getFilesDir(), "Milemex/Map/UnZip/map4");
        assertTrue(new File(unzipped, "background.jpg").exists());
        assertTrue(new File(unzipped, "forward.png").exists());
        RouteNodeMapView mapView = (RouteNodeMapView) map.findViewById(R.id.route_map_view);
        assertEquals(720, mapView.getMapMainView().getImageWidth());
        assertEquals(1280, mapView.getMapMainView().getImageHeight());
        assertEquals(2, mapView.getOverLays().size());
        assertTrue(new File(map.getFilesDir(), "Milemex/Map/Scenic/4/42.png").exists());

        assertTrue(intro.isShown());
        map.findViewById(R.id.start_btn).performClick();
        idle(1500);
        assertFalse(intro.isShown());

        // opened again, the unpacked files are checked and used: nothing is downloaded
        File zip = new File(map.getFilesDir(), "Milemex/Map/Zip/map4.zip.zip");
        assertTrue(zip.delete());
        map = openMap(null);
        assertEquals(2, ((RouteNodeMapView) map.findViewById(R.id.route_map_view)).getOverLays().size());
        assertFalse(zip.exists());
    }

    /** Without a network: the query's failure shows as the code's message and the intro stays. */
    @Test
    public void mapWithoutNetworkSaysSo() throws Exception {
        AppUser.startAsVisitor();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RouteMapActivity map = AppUser.open(RouteMapActivity.class, mapIntent());
        waitForToast("\u7f51\u7edc\u5f02\u5e38");
        assertNull(map.findViewById(R.id.route_map_view));
        assertFalse(map.findViewById(R.id.start_btn).isClickable());
    }

    /** A route the server no longer has: its refusal shows as the server's message. */
    @Test
    public void mapOfARouteTheServerLacksSaysSo() throws Exception {
        AppUser.startAsVisitor();
        AppUser.open(RouteMapActivity.class, mapIntent().putExtra("routeId", "99"));
        waitForToast("路线不存在");
    }

    /** A tapped node opens its dialog with its text and image; closing it brings the controls back. */
    @Test
    public void tappedNodeOpensItsDialog() throws Exception {
        RouteMapActivity map = openMap(null);
        map.findViewById(R.id.start_btn).performClick();
        idle(1500);
        RouteNodeMapView mapView = (RouteNodeMapView) map.findViewById(R.id.route_map_view);
        View operation = map.findViewById(R.id.opreation_layout);

        Dialog dialog = tapNode(mapView, 120 + 60, 300 + 40);
        assertEquals("慕田峪", text(dialog, R.id.scenic_title));
        assertEquals("植被最好的长城段", text(dialog, R.id.scenic_content));
        assertEquals("早去人少", text(dialog, R.id.scenic_ps));
        assertEquals("5", text(dialog, R.id.scenic_score_info));
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) dialog.findViewById(R.id.scenic_img)).hasController());
        idle(700);
        assertEquals(0f, operation.getAlpha(), 0.01f);

        dialog.findViewById(R.id.dialog_close_btn).performClick();
        idle(1200);
        assertFalse(dialog.isShowing());
        assertEquals(1f, operation.getAlpha(), 0.01f);

        assertEquals("怀柔水库", text(tapNode(mapView, 420 + 60, 800 + 40), R.id.scenic_title));
    }

    /** Visitor: collect and profile go to login; detail opens the route's page, which shares; topic opens the topic. */
    @Test
    public void menuAsVisitor() throws Exception {
        RouteMapActivity map = openMap(null);
        MileMexGooeyMenu menu = (MileMexGooeyMenu) map.findViewById(R.id.gooey_menu);
        // the map's first fit moves it far enough to fold the menu; the car opens it
        assertFalse(menu.isMenuVisible());
        map.findViewById(R.id.user_car).performClick();
        assertTrue(menu.isMenuVisible());
        idle(1500);
        assertEquals(1f, menu.findViewById(R.drawable.route_map_topic_btn).getAlpha(), 0.01f);
        for (int button : new int[]{R.drawable.route_map_collect_btn, R.drawable.route_map_share_btn}) {
            menu.findViewById(button).performClick();
            assertLogin(shadowOf(map).getNextStartedActivity());
        }
        map.findViewById(R.id.user_ico).performClick();
        assertLogin(shadowOf(map).getNextStartedActivity());

        menu.findViewById(R.drawable.route_map_detail_btn).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(RoadH5Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://app-server.example/h5/route4.html?type=1", detail.getStringExtra("url"));
        assertEquals("长城脚下", detail.getStringExtra("title"));
        assertEquals("http://app-server.example/h5/route4.html?type=0", ((MileMexShareInfo) detail.getSerializableExtra("share_info")).getWebUrl());
        RoadH5Activity page = Robolectric.buildActivity(RoadH5Activity.class, detail).setup().get();
        assertEquals("http://app-server.example/h5/route4.html?type=1", shadowOf((WebView) page.findViewById(R.id.comm_webview)).getLastLoadedUrl());
        page.findViewById(R.id.title_right_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MileMexShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        menu.findViewById(R.drawable.route_map_topic_btn).performClick();
        Intent topic = shadowOf(map).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("4", ((Topic) topic.getParcelableExtra("topic")).id);
        assertEquals("长城", ((Topic) topic.getParcelableExtra("topic")).name);

        map.findViewById(R.id.user_car).performClick();
        assertFalse(menu.isMenuVisible());
        idle(1500);
        assertEquals(0f, menu.findViewById(R.drawable.route_map_topic_btn).getAlpha(), 0.01f);
    }

    /** Member: collect and cancel reach the server; the profile button opens my profile. */
    @Test
    public void menuAsMember() throws Exception {
        RouteMapActivity map = openMap("13800000001");
        View collect = map.findViewById(R.drawable.route_map_collect_btn);
        collect.performClick();
        waitForToast("收藏成功");
        collect.performClick();
        waitForToast("已取消收藏");

        map.findViewById(R.id.user_ico).performClick();
        Intent profile = shadowOf(map).getNextStartedActivity();
        assertEquals(MileMexUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("init_position", 0));
    }

    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    /** From the launcher as a visitor (mdn null) or a member logged in on the app's screens, the map that the home's subject opens. */
    private RouteMapActivity openMap(String mdn) throws Exception {
        return AppUser.routeMap(mdn == null ? AppUser.startAsVisitor() : AppUser.login(mdn, null));
    }

    /** The Intent the route-subject tab builds for the type-4 subject 5. */
    private static Intent mapIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class);
        intent.putExtra("routeId", "4");
        intent.putExtra("routeName", "");
        intent.putExtra("routeDesc", "长城脚下");
        intent.putExtra("detailBgUrl", "subject/5.png");
        return intent;
    }

    /**
     * Taps the map where the map-image point (x, y) is shown and returns the dialog that opens.
     * The map takes one tap in 800 ms of the wall clock, so each tap waits that long first.
     */
    private static Dialog tapNode(RouteNodeMapView mapView, float x, float y) throws InterruptedException {
        Thread.sleep(800);
        Matrix matrix = new Matrix();
        mapView.getMapMainView().getmController().getState().get(matrix);
        float[] point = {x, y};
        matrix.mapPoints(point);
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RouteMapNodeDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertLogin(Intent intent) {
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("next_activity", 0));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(100);
            Thread.sleep(20);
        }
    }
}
