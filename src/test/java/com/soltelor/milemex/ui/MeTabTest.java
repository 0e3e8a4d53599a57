/*
 * Robolectric tests for the home screen's me tab, used by a visitor and by a logged-in member, the
 * screens it opens, and the shop tab. Each test reaches home through HomeRouteSubjectTest.openHome
 * or AppUser.login, clicks a view and reads the started intent. Screens built with start are kept
 * in opened and destroyed after the test. setUp grants storage permission, resets Dexter's static
 * instance and deletes stored users. This class's waitFor also starts any pending DexterActivity
 * while polling, so permission requests made mid-test are carried through.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.ClientCommonData;
import com.soltelor.milemex.dialog.MileMexMedalDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialog;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.response.CancelCollectedResponse;
import com.soltelor.milemex.ui.collect.MyCollectActivity;
import com.soltelor.milemex.ui.yz.YzUserInfoActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's me tab and what it opens (avatar, favourites, settings, orders) and the shop
 * tab, from the start against the backend stand-in. The seed's member 13800000001 is "老司机".
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private MileMexApplication app;
    /**
     * Controllers of screens built by start, destroyed in order after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Null until onEvent receives a CancelCollectedResponse, which happens only while this test
     * object is registered on the EventBus.
     */
    private CancelCollectedResponse cancelled;

    /** Each test starts as a fresh install: no member stored (the database helper outlives the test's application). */
    @Before
    public void setUp() throws Exception {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same reset as HomeRouteSubjectTest.freshDexter: Dexter's private static field is nulled,
        // and initialize binds it to this test's application.
        java.lang.reflect.Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Dexter.initialize(app);
        app.getDbUtils().deleteAll(User.class);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            // Each screen is paused, stopped and destroyed, so none stays alive into the next
            // test.
            controller.pause().stop().destroy();
        }
        AppUser.closeScreens();
    }

    /** A visitor sees the login entry, which opens login; after logging in there the tab shows the member. */
    @Test
    public void visitorLogsInFromTheMeTab() throws Exception {
        MileMexHomeNewActivity home = meTab(HomeRouteSubjectTest.openHome());
        // As a visitor, the name field shows the registration prompt text, and the avatar opens
        // login instead of the picture dialog.
        assertEquals("注册送车牌", text(home, R.id.user_name));
        home.findViewById(R.id.user_ico).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // AppUser.smsLogin takes the login intent and the phone to log the seed member in; the tab
        // then shows the member's name.
        AppUser.smsLogin(intent, "13800000001", null);
        assertEquals("老司机", text(home, R.id.user_name));
        assertTrue(app.isLogin());
    }

    /** The medal dialog on the home shows its medal; for a visitor its button opens login, for the member then it switches the home to its first tab. */
    @Test
    public void medalDialogShowsItsMedalAndItsButtonActs() throws Exception {
        MileMexHomeNewActivity home = meTab(HomeRouteSubjectTest.openHome());
        MedalModel medal = new MedalModel();
        medal.setMedalName("老司机");
        medal.setMedalLevel("2");
        // Progress 2/3 with an upper limit of 3 is expected to read as 2/3 in the schedule text.
        medal.setPaceExt(2 / 3f);
        medal.setUpperLimit(3);
        MileMexMedalDialogUtil.getInstance().show(home, medal);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老司机", text(dialog, R.id.medal_name));
        assertEquals("2", text(dialog, R.id.medal_leval));
        assertEquals("2/3", text(dialog, R.id.medal_schedule));
        // For a visitor the button carries the register label; clicking it dismisses the dialog
        // and starts login.
        assertEquals("立即注册", text(dialog, R.id.user_medal_action));
        dialog.findViewById(R.id.user_medal_action).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("next_activity", 0));

        AppUser.smsLogin(intent, "13800000001", null);
        // Shown again after login, the same medal's button reads differently and switches tabs
        // instead of starting a screen.
        MileMexMedalDialogUtil.getInstance().show(home, medal);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("继续挑战", text(dialog, R.id.user_medal_action));
        dialog.findViewById(R.id.user_medal_action).performClick();
        // Idles so the tab switch runs before the selection is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.findViewById(R.id.find_long_layout).isSelected());
        assertFalse(home.findViewById(R.id.self_layout).isSelected());
    }

    @Subscribe
    public void onEvent(CancelCollectedResponse response) {
        cancelled = response;
    }

    /** An album picture, cropped, goes to the OSS stand-in, and the member's icon, which the header draws, becomes that object. */
    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        final MileMexHomeNewActivity home = meTab(AppUser.login("13800000001", null));
        // The icon before the upload, kept so the wait can see it change.
        String before = app.getUser_2().getIcon();
        // Once logged in, the avatar click opens a picture-source dialog; from_photo closes it and
        // starts an album pick for a result.
        home.findViewById(R.id.user_ico).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.from_photo).performClick();
        assertFalse(dialog.isShowing());
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 300x300 JPEG is written to the cache and returned as the pick result.
        File picture = new File(app.getCacheDir(), "album.jpg");
        writePicture(picture);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop request follows the pick asynchronously; this waitFor also starts any
        // DexterActivity the app opens for storage permission.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The picture is written to the output file the crop intent names, and the crop result
        // carries no data of its own.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The icon changing on the application's user marks the upload as finished.
        waitFor(() -> !before.equals(app.getUser_2().getIcon()));
        String icon = app.getUser_2().getIcon();
        // The new icon is an object key under the expected prefix, and fetching it from the
        // storage service must return 200 with content.
        assertTrue(icon, icon.startsWith("user/900/900_"));
        HttpURLConnection object = (HttpURLConnection) new URL("http://milemex.oss-cn-beijing.aliyuncs.com/" + icon).openConnection();
        assertEquals(200, object.getResponseCode());
        assertTrue(object.getContentLength() > 0);
    }

    /** Favourites list the member's collected routes; a route opens; cancelling one removes it here and on the server. */
    @Test
    public void favouritesListOpenAndCancel() throws Exception {
        MileMexHomeNewActivity home = meTab(AppUser.login("13800000001", null));
        // AppUser.collect is called with route 1 so the favourites list has that route to show.
        AppUser.collect("1");
        home.findViewById(R.id.my_collect).performClick();
        final MyCollectActivity favourites = start(MyCollectActivity.class, shadowOf(home).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) favourites.findViewById(R.id.route_list);
        // Rows load from the server, so the test waits for the route's row to be laid out.
        waitFor(() -> rowOf(list, "京西古道") != null);
        rowOf(list, "京西古道").performClick();
        Intent route = shadowOf(favourites).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("1", route.getStringExtra("routeId"));

        EventBus.getDefault().register(this);
        // The collect-state toggle on the row cancels the favourite. After idling, the row is
        // already gone before the server's reply is awaited.
        rowOf(list, "京西古道").findViewById(R.id.collect_state).performClick();
        idle();
        assertNull(rowOf(list, "京西古道"));
        waitFor(() -> cancelled != null);
        EventBus.getDefault().unregister(this);
        // pulled again, the list comes from the server
        int shown = list.getAdapter().getItemCount();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) favourites.findViewById(R.id.swipe_layout);
        // No swipe gesture is made, so refreshing is set by hand and onRefresh is called on the
        // activity; the wait ends when loading clears it.
        swipe.setRefreshing(true);
        favourites.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The same count with the row still absent shows the server's list no longer holds the
        // route.
        assertEquals(shown, list.getAdapter().getItemCount());
        assertNull(rowOf(list, "京西古道"));
    }

    /** Copyright and about open; recommending the app shows the share menu; the update check finds this version current; logout forgets the member and goes to login. */
    @Test
    public void settingsOpenPagesCheckForUpdateAndLogOut() throws Exception {
        MileMexHomeNewActivity home = meTab(AppUser.login("13800000001", null));
        home.findViewById(R.id.setting_btn).performClick();
        final MileMexSettingActivity settings = start(MileMexSettingActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("版本号：V4.2.2", text(settings, R.id.version_name));

        settings.findViewById(R.id.statement).performClick();
        CopyRightActivity copyRight = start(CopyRightActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(text(copyRight, R.id.app_version).contains("4.2.2"));
        settings.findViewById(R.id.about_us).performClick();
        AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.about_title), text(about, R.id.about_title));

        settings.findViewById(R.id.recommend).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MileMexShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog is dismissed so the logout step reads its own confirmation dialog as
        // the latest.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.version_update).performClick();
        // The update check answers asynchronously, so the test waits for its toast.
        waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.login_out).performClick();
        // The right button of the confirmation dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Logout finishes both home and settings, removes the stored user and starts login from
        // the settings screen.
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertNull(app.getDbUtils().findFirst(User.class));
        assertFalse(app.isLogin());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The shop tab lists the server's items; an item opens in the Youzan screen with the member's shop session. */
    @Test
    public void shopItemOpensWithTheMembersToken() throws Exception {
        MileMexHomeNewActivity home = AppUser.login("13800000001", null);
        // The shop tab is clicked directly rather than going through meTab.
        home.findViewById(R.id.shop_layout).performClick();
        idle();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.shop_list);
        // Items load from the server; the wait ends when one item's row is laid out, and a second
        // item must be there as well.
        waitFor(() -> rowOf(list, "车载手机支架") != null);
        assertTrue(rowOf(list, "便携充气泵") != null);
        rowOf(list, "车载手机支架").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        YouzanActivity shop = start(YouzanActivity.class, intent);
        String url = "http://app-server.example/shop/item/1.html";
        assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.view)).getLastLoadedUrl());
        // The member's shop session shows as a cookie on the item address, starting with
        // open_cookie_900=.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("open_cookie_900="));
    }

    /** My orders opens the Youzan user centre for the member. */
    @Test
    public void myOrdersOpenTheUserCentre() throws Exception {
        MileMexHomeNewActivity home = meTab(AppUser.login("13800000001", null));
        home.findViewById(R.id.my_order).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(YzUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        YzUserInfoActivity orders = start(YzUserInfoActivity.class, intent);
        WebView web = (WebView) orders.findViewById(R.id.view);
        // The web view loads the user-centre address, with the member's session cookie set for it.
        assertEquals(ClientCommonData.YZ_USERINFO_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(ClientCommonData.YZ_USERINFO_URL).startsWith("open_cookie_900="));
    }

    /** The member logged in on this device before: the splash finds them stored and logs them in again. */
    private static MileMexHomeNewActivity meTab(MileMexHomeNewActivity home) {
        // Clicks the me tab and idles so the tab switch runs, then returns the same home so calls
        // can be chained.
        home.findViewById(R.id.self_layout).performClick();
        idle();
        return home;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Built through setup and recorded in opened so closeScreens destroys it; idle then runs
        // what the new screen posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The list row showing this text, laid out as the screen shows it. */
    private static View rowOf(RecyclerView list, String text) {
        // Measures and lays the list out at 480x4000 so rows within that height get views; a
        // matching row further down is not found, and null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Only laid-out children are searched, and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // Searches depth-first: a TextView matches only on exactly equal text, and any other view
        // matches if one of its descendants does.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 300x300 ARGB bitmap compressed as JPEG at quality 90; try-with-resources
            // closes the stream even if compress throws.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void idle() {
        // Runs every task due now without moving the looper's clock, unlike HomeRouteSubjectTest's
        // idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dexter asks through its own screen, which the device shows; the permission is granted. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Peeks first and takes the intent only when it is a DexterActivity, so other started
            // intents stay queued for the test to read.
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
                // Started through start, so the permission screen is also destroyed after the
                // test.
                start(DexterActivity.class, shadowOf(app).getNextStartedActivity());
            }
            // The condition is checked before the deadline, so a true condition ends the wait even
            // on the last pass. Each miss idles 100 ms of looper time and sleeps 20 ms.
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
