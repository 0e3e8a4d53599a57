/*
 * Robolectric tests that start the app at its splash screen, follow it to the home activity, and
 * check the route-subject tab: its list and rotating banner, the bottom tabs, paging and refresh,
 * and the screen each kind of subject or banner launches. openHome is the shared entry point for
 * these tests and for MeTabTest. After a click, the tests read the intent it queued with
 * getNextStartedActivity, which removes it, so each intent is read once and in click order. Time
 * moves only through idle, which advances the main looper's clock, and waitFor, which polls while
 * idling until a 15-second wall-clock limit.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.milemex.dialog.MileMexShareDialog;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.ui.fragment.HomeRouteSubjectFragment;
import com.soltelor.milemex.ui.fragment.RealTimeFeedFragment;
import com.soltelor.milemex.ui.shoplist.ShopListFragment;
import com.soltelor.milemex.ui.userinfo.UserInfoFramentNew;
import com.soltelor.milemex.widget.flowview.CircleFlowIndicator;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen reached from the start as a visitor, its route-subject tab and the screens a
 * subject opens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRouteSubjectTest {

    /** The home opens on the subjects with the server's banners; each tab opens when tapped. */
    @Test
    public void homeShowsBannersAndSubjectsAndEachTabOpens() throws Exception {
        final MileMexHomeNewActivity home = openHome();
        RecyclerView list = subjectList(home);
        // Position 0 holds the header, which subjectText and tapSubject skip by adding 1, so 11
        // rows are the header and ten subjects from the first page.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("周末去哪儿", subjectText(list, 0));
        ViewFlow banner = (ViewFlow) home.findViewById(R.id.route_banner);
        // The banner adapter reports Integer.MAX_VALUE instead of its real size, so the number of
        // server banners is counted through the indicator.
        assertEquals(3, ((CircleFlowIndicator) home.findViewById(R.id.route_indic)).getCount());
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        int shown = banner.getSelectedItemPosition();
        // 3400 ms of looper time must move the banner by exactly one position. An advance period
        // above 1700 ms and at most 3400 ms passes; a shorter one would step twice, and a longer
        // one not at all.
        idle(2400 + 1000);
        assertEquals(shown + 1, banner.getSelectedItemPosition());
        // On arrival the route-subject tab is the selected one.
        assertTrue(home.findViewById(R.id.find_long_layout).isSelected());

        assertTabOpens(home, R.id.shop_layout, ShopListFragment.class);
        final RecyclerView shopList = (RecyclerView) home.findViewById(R.id.shop_list);
        // Waits until the shop fragment's list holds rows from the server before switching to the
        // next tab.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shopList.getAdapter().getItemCount() > 0;
            }
        });
        assertTabOpens(home, R.id.shequ_layout, RealTimeFeedFragment.class);
        assertTabOpens(home, R.id.self_layout, UserInfoFramentNew.class);
        // Returning to the subject tab last checks that a fragment shown before can be shown again
        // while the others hide.
        assertTabOpens(home, R.id.find_long_layout, HomeRouteSubjectFragment.class);
    }

    /** Paging appends the server's next page, an empty page adds nothing, refresh reloads page 1. */
    @Test
    public void refreshAndPagingReachTheServer() throws Exception {
        MileMexHomeNewActivity home = openHome();
        final RecyclerView list = subjectList(home);
        // Scrolling far past the end makes the list ask for the next page; the wait expects
        // exactly one more row, 12 in all.
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
        // Subject index 10 is adapter row 11, the row the second page added.
        assertEquals("峡谷穿越", subjectText(list, 10));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        // A second scroll to the end asks for a further page; after 2000 ms of looper time the
        // count must still be 12.
        list.scrollBy(0, 100000);
        idle(2000);
        assertEquals(12, list.getAdapter().getItemCount());

        // The old adapter is kept so the wait can tell when the refresh has put a new one in
        // place. Refresh is called directly on the visible fragment, which must implement
        // OnRefreshListener or the cast fails.
        final RecyclerView.Adapter before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) currentFragment(home)).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != before && !swipe.isRefreshing();
            }
        });
        // Back to 11 rows: the header and page 1 only, with the second page's row dropped.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Each subject type opens its screen with the subject's route id or address; a banner opens by its type too. */
    @Test
    public void subjectTypesOpenTheirScreens() throws Exception {
        MileMexHomeNewActivity home = openHome();
        ViewFlow banner = (ViewFlow) home.findViewById(R.id.route_banner);
        // getSelectedView is the banner currently in view; clicking its image starts a screen
        // chosen by the banner's type.
        banner.getSelectedView().findViewById(R.id.banner_img).performClick();
        Intent bannerIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiRouteListActivity.class.getName(), bannerIntent.getComponent().getClassName());
        assertEquals("2,3", bannerIntent.getStringExtra("relationRouteIds"));
        RecyclerView list = subjectList(home);
        // Subjects 0 to 3 each launch a different screen. Each tap reads and removes one started
        // intent, so the order of taps matters.
        Intent detail = tapSubject(home, list, 0);
        assertEquals(MileMexDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("routeId"));
        Intent multi = tapSubject(home, list, 1);
        assertEquals(MultiRouteListActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals("2,3", multi.getStringExtra("relationRouteIds"));
        Intent browser = tapSubject(home, list, 2);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://app-server.example/h5/guide.html", browser.getStringExtra("url"));
        Intent map = tapSubject(home, list, 3);
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("4", map.getStringExtra("routeId"));
    }

    /** A type-3 subject lists its routes; a route opens, a club route (mainType 3) in BRouteDetailActivity. */
    @Test
    public void multiRouteListShowsRoutesAndOpensThem() throws Exception {
        MileMexHomeNewActivity home = openHome();
        Intent intent = tapSubject(home, subjectList(home), 1);
        // Built from the intent the tap produced, so the screen receives the relationRouteIds
        // extra the subject gave it.
        MultiRouteListActivity multi = Robolectric.buildActivity(MultiRouteListActivity.class, intent).setup().get();
        final RecyclerView routes = (RecyclerView) multi.findViewById(R.id.route_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return routes.getAdapter().getItemCount() == 2;
            }
        });
        // Items are in the adapter, but view holders exist only after a layout pass; without it
        // findViewHolderForAdapterPosition returns null.
        layout(routes);
        assertEquals("春熙路", ((TextView) routes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1)).getText().toString());
        routes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent route = shadowOf(multi).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("2", route.getStringExtra("routeId"));
        // The second listed route is the one this list opens in BRouteDetailActivity.
        routes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent club = shadowOf(multi).getNextStartedActivity();
        assertEquals(BRouteDetailActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("3", club.getStringExtra("routeId"));
    }

    /** A type-2 subject opens its page in the browser, refresh reloads it; share shows the share menu for a page that has share info. */
    @Test
    public void browserLoadsTheSubjectPageAndShares() throws Exception {
        MileMexHomeNewActivity home = openHome();
        Intent intent = tapSubject(home, subjectList(home), 2);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.comm_webview);
        assertEquals("http://app-server.example/h5/guide.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("自驾指南", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.title_right_btn).getVisibility());
        browser.findViewById(R.id.refresh_btn).performClick();
        // One click must cause exactly one reload of the web view.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The same intent is given share info and a second BrowserActivity is built from it, so
        // the share case runs in a freshly started screen.
        MileMexShareInfo shareInfo = new MileMexShareInfo();
        shareInfo.setShareTitle("自驾指南");
        shareInfo.setWebUrl("http://app-server.example/h5/guide.html");
        intent.putExtra("share_info", shareInfo);
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        browser.findViewById(R.id.title_right_btn).performClick();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MileMexShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Starts the app from its launcher and follows it as a visitor (through the guide on a first start) to the home screen it opens. */
    static MileMexHomeNewActivity openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted on the shadow application before the splash runs, so
        // start-up checks for it find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Each pass handles one started activity or, failing that, the guide pages, then idles; 15
        // seconds of wall-clock time is the limit.
        long deadline = System.currentTimeMillis() + 15000;
        boolean guideDone = false;
        while (true) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Intent next = shadowOf(app).getNextStartedActivity();
            // A started DexterActivity is built and set up in place so Dexter's permission request
            // is carried through.
            if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildActivity(DexterActivity.class, next).setup();
            } else if (next != null) {
                // Any other started screen must be the home; it is opened through AppUser.open and
                // returned.
                assertEquals(MileMexHomeNewActivity.class.getName(), next.getComponent().getClassName());
                MileMexHomeNewActivity home = AppUser.open(MileMexHomeNewActivity.class, next);
                // the finished splash goes as on a device, so it answers no later test's events
                splash.pause().stop().destroy();
                // Runs what the splash teardown posted before the home is handed back.
                idle(0);
                return home;
            }
            // The guide pager is null or empty unless the guide is showing, and guideDone stops
            // the go button from being tapped a second time.
            ViewPager pager = (ViewPager) splash.get().findViewById(R.id.guide_viewpage);
            if (!guideDone && pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                // Jumps to the last page and idles so the pager settles, then searches its
                // children for the go button that is visible.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                idle(0);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View go = pager.getChildAt(i).findViewById(R.id.go_btn);
                    if (go != null && go.getVisibility() == View.VISIBLE) {
                        go.performClick();
                        guideDone = true;
                    }
                }
            }
            // Idles 100 ms of looper time and sleeps 20 ms of real time, so work on other threads,
            // such as network replies, can finish between passes.
            idle(100);
            Thread.sleep(20);
        }
    }

    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    /** Dexter keeps its instance in a static, made for the first application of this JVM; a new process would make it for its own. */
    @Before
    public void freshDexter() throws Exception {
        // Relies on Dexter's private static field being named instance; the field is nulled first,
        // then initialize binds a new instance to this test's application.
        java.lang.reflect.Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView subjectList(Activity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.route_list);
        // Fails early if the fragment has not yet attached an adapter to the list.
        assertNotNull(list.getAdapter());
        return list;
    }

    /** The first description line of the subject at this list position (the banner header is row 0). */
    private static String subjectText(RecyclerView list, int subject) {
        // scrollToPosition only records the target; the forced layout creates the row's view
        // holder. Example: subject 10 is adapter position 11.
        list.scrollToPosition(subject + 1);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(subject + 1).itemView;
        return ((TextView) row.findViewById(R.id.route_subject_desc1)).getText().toString();
    }

    private static Intent tapSubject(Activity home, RecyclerView list, int subject) {
        list.scrollToPosition(subject + 1);
        layout(list);
        list.findViewHolderForAdapterPosition(subject + 1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails if clicking the row started nothing.
        assertNotNull(intent);
        return intent;
    }

    private static void assertTabOpens(MileMexHomeNewActivity home, int tab, Class<? extends Fragment> fragment) {
        home.findViewById(tab).performClick();
        // idle(0) runs the posted fragment transaction so the selection and visibility checks see
        // the switched tab.
        idle(0);
        assertTrue(home.findViewById(tab).isSelected());
        Fragment current = currentFragment(home);
        assertEquals(fragment, current.getClass());
        assertTrue(current.isVisible());
        // No fragment other than the current one may be visible after the switch.
        for (Fragment other : home.getSupportFragmentManager().getFragments()) {
            assertFalse(other != current && other.isVisible());
        }
    }

    private static Fragment currentFragment(MileMexHomeNewActivity home) {
        // Returns the first visible fragment in the manager's list, or null when none is visible,
        // which makes callers fail on the null.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static void layout(View view) {
        // Re-measures at the view's current size and lays it out at its current bounds, forcing a
        // layout pass without changing its size.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due in that span; idle(0)
        // runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // The condition is checked first, so one that is already true returns at once. Each miss
        // idles 100 ms of looper time and sleeps 20 ms so other threads progress.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(100);
            Thread.sleep(20);
        }
    }
}
