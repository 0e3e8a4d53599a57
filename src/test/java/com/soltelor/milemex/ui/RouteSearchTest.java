/*
 * Robolectric tests of the route search screens, the discover and recommendation fragments, and
 * the screens they open, each starting from a visitor start. Robolectric records started Intents
 * without launching anything, so each test opens the next screen itself from
 * getNextStartedActivity, usually through AppUser.open. openSearch and openSlotMachine return only
 * once their wheels are filled. search sets the three wheel indices and taps go. routeNames hosts
 * a fragment when needed and reads names row by row through rowAt, which forces a layout so the
 * holder exists. waitFor polls a condition, advancing the main looper and sleeping real time for
 * up to 20 seconds.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.adapter.CityWheelAdapter;
import com.soltelor.milemex.adapter.CycleWheelAdapter;
import com.soltelor.milemex.adapter.RouteTypeWheelAdapter;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.ui.fragment.HomeFindFragment;
import com.soltelor.milemex.ui.fragment.HomeFindLongFragment;
import com.soltelor.milemex.ui.fragment.RouteRecommondFragment;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.LuckyPanView;
import com.soltelor.milemex.widget.wheel.WheelView;
import com.soltelor.milemex.widget.wheelpicker.view.ImageWheelCurvedPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wheel search, its results and the lucky wheel, started by their Intents after a start from
 * the launcher as a visitor, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

    /** The visitor's login by the launcher gives the app its search data. */
    @Before
    public void startAsVisitor() throws Exception {
        // Runs before each test, so every test here starts from this visitor start and none logs
        // in as a member.
        AppUser.startAsVisitor();
    }

    /**
     * JUnit runs this after every test, including one that fails.
     */
    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    /** The wheels' picks find the server's matching route; a pick without a match shows the empty message. */
    @Test
    public void wheelsSearchAndResultsListTheMatches() throws Exception {
        // openSearch returns only when the cycle wheel has a selection, so the wheel indices set
        // below apply to filled wheels.
        RouteSearchActivityNew search = openSearch();
        // City 0, route type 0, cycle 1: the search bar shows them as city, cycle, route type,
        // here 北京, 2天 and 古道.
        RouteSearchResultActivity results = search(search, 0, 0, 1);
        assertEquals("北京·2天 Day·古道", ((TextView) results.findViewById(R.id.search_input)).getText().toString());
        // Index 0 is list position 1, because resultRow skips the head row.
        assertEquals("京西古道", ((TextView) resultRow(results, 0).findViewById(R.id.routeName)).getText().toString());

        // The same search screen is reused with route type 1. Its results screen is ignored, and
        // only the empty-result toast is awaited.
        search(search, 0, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有找到相关路线".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A result row opens that route's detail. */
    @Test
    public void resultOpensItsRouteDetail() throws Exception {
        // City 1, route type 1, cycle 0; the first result is route "2".
        RouteSearchResultActivity results = search(openSearch(), 1, 1, 0);
        resultRow(results, 0).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("routeId"));
        assertEquals("成都美食环线", detail.getStringExtra("routeName"));
    }

    /** The lucky wheel, a segment with its image for each of the wheels' items, spins as it opens, lands on a route and its go button opens that route, which shows. */
    @Test
    public void luckyWheelLandsOnARouteAndOpensIt() throws Exception {
        RouteSearchActivityNew search = openSearch();
        search.findViewById(R.id.try_btn).performClick();
        // getLatestDialog is the dialog that try_btn just showed.
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final LuckyPanView pan = (LuckyPanView) dialog.findViewById(R.id.lucky_pan);
        // The recommendation layout becomes visible only when the spin has ended, so the checks
        // below see the final state.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.findViewById(R.id.recommend_layout).getVisibility() == View.VISIBLE;
            }
        });
        // At least four full turns, that is 1440 degrees of rotation.
        assertTrue(pan.getRotation() >= 4 * 360);
        // The pan is measured and laid out at exactly 480x480 so it has a size to draw into.
        pan.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pan.layout(0, 0, 480, 480);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888));
        pan.draw(canvas);
        // Robolectric's legacy canvas records each draw call as text; the count below is taken
        // from that text.
        org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
        // a segment with its wheel image for each of the three cities, route types and cycles
        assertEquals(9, drawn.getDescription().split("Milemex/WheelImg/", -1).length - 1);
        // The description of the route the wheel landed on.
        assertEquals("手绘地图上的长城一日游", ((TextView) dialog.findViewById(R.id.route_des)).getText().toString());
        dialog.findViewById(R.id.route_go_btn).performClick();
        // The go button's Intent is recorded on the search activity, which owns the dialog.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("routeId"));
        // Tapping go also dismisses the dialog.
        assertTrue(!dialog.isShowing());
        // the route shows there with its scenic layers once their package is in
        final MileMexDetailActivity route = AppUser.open(MileMexDetailActivity.class, detail);
        // The collect button appears only once the route's data has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return route.findViewById(R.id.detail_collect_btn) != null;
            }
        });
        // The loading layout is gone and the main list holds one item once loading is done.
        assertEquals(View.GONE, route.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(1, ((RecyclerView) route.findViewById(R.id.route_detail_main_screen)).getAdapter().getItemCount());
    }

    /** The older slot machine fills its wheels with the server's lists, spins them and searches. */
    @Test
    public void slotMachineSpinsItsWheelsAndSearches() throws Exception {
        final RouteSearchActivity search = openSlotMachine();
        final WheelView city = (WheelView) search.findViewById(R.id.city_wheel);
        // ReflectionHelpers reads the private adapter fields by name, so renaming them breaks
        // these checks. Index 0 of the route types, 1 of the cities and 2 of the cycles are
        // checked.
        assertEquals("古道", ((RouteTypeWheelAdapter) ReflectionHelpers.getField(search, "routeTypeAdapter")).getItems().get(0).getRouteName());
        assertEquals("成都", ((CityWheelAdapter) ReflectionHelpers.getField(search, "cityAdapter")).getItems().get(1).getCityName());
        assertEquals("7天", ((CycleWheelAdapter) ReflectionHelpers.getField(search, "cycleAdapter")).getItems().get(2).getDayName());

        search.findViewById(R.id.spin_btn).performClick();
        // The first wait sees the city wheel leave item 0, which shows the spin started. The
        // second waits for the route dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return city.getCurrentItem() != 0;
            }
        });
        // The null and isShowing checks come first so route_name is only read from a dialog that
        // is on screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && "长城脚下".equals(((TextView) dialog.findViewById(R.id.route_name)).getText().toString());
            }
        });
        // After the spin the city wheel is back at item 0, so the search below sends the first
        // city, cycle and route type.
        assertEquals(0, city.getCurrentItem());
        // The results Intent carries the wheels' current items as serializable extras.
        search.findViewById(R.id.search_route).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(RouteSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("北京", ((CityWheelInfo) intent.getSerializableExtra("cityInfo")).getCityName());
        assertEquals("1天", ((CycleWheelInfo) intent.getSerializableExtra("cycleInfo")).getDayName());
        assertEquals("古道", ((RouteTypeWheelInfo) intent.getSerializableExtra("routeTypeInfo")).getRouteName());
    }

    /** Leaving the slot machine by its back button mid-spin: its route dialog, still to come, does not appear after the screen has gone. */
    @Test
    public void slotMachineLeftMidSpinShowsNoRouteDialogAfterwards() throws Exception {
        // Built through a controller rather than AppUser.open, so the test itself can drive pause,
        // stop and destroy.
        org.robolectric.android.controller.ActivityController<RouteSearchActivity> screen = org.robolectric.Robolectric.buildActivity(
                RouteSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivity.class)).setup();
        final WheelView city = (WheelView) screen.get().findViewById(R.id.city_wheel);
        // The wheel needs items before a spin can start.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return city.getChildCount() > 0;
            }
        });
        // Back follows the spin with no idling between them, so the spin's pending work is still
        // queued when the screen is destroyed.
        screen.get().findViewById(R.id.spin_btn).performClick();
        screen.get().findViewById(R.id.back).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Five seconds of looper time lets any delayed callback of the spin run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when the latest dialog is null, of another type, or not showing.
        assertTrue(!(dialog instanceof com.soltelor.milemex.dialog.RecommendRouteDialogBuild) || !dialog.isShowing());
    }

    /** A drag turns a slot-machine wheel item by item and it settles on an item, whose city go then searches. */
    @Test
    public void slotMachineWheelTurnsByDragAndGoSearchesItsCity() throws Exception {
        final RouteSearchActivity search = openSlotMachine();
        final WheelView city = (WheelView) search.findViewById(R.id.city_wheel);
        // The drag is sized in item heights, taken from the wheel's first child.
        int item = city.getChildAt(0).getHeight();
        long time = android.os.SystemClock.uptimeMillis();
        float x = city.getWidth() / 2f, y = city.getHeight() / 2f;
        city.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of item/5 each, 20 ms apart, add up to 1.2 items upward. For example, a 50 px
        // item gives 10 px per step and 60 px in all.
        for (int step = 1; step <= 6; step++) {
            city.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y - step * item / 5f, 0));
        }
        // The up event comes at the last move's position, 20 ms later, so the release adds no
        // extra distance.
        city.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 140, android.view.MotionEvent.ACTION_UP, x, y - 6 * item / 5f, 0));
        // One second of looper time lets the wheel settle; 1.2 items settles on item 1, 成都 in the
        // city list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, city.getCurrentItem());
        search.findViewById(R.id.search_route).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("成都", ((CityWheelInfo) intent.getSerializableExtra("cityInfo")).getCityName());
    }

    /** The slot-machine search once its wheels show the server's lists. */
    private static RouteSearchActivity openSlotMachine() throws Exception {
        final RouteSearchActivity search = AppUser.open(RouteSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivity.class));
        final WheelView city = (WheelView) search.findViewById(R.id.city_wheel);
        // Child views appear only once the server's lists have filled the wheel.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return city.getChildCount() > 0;
            }
        });
        return search;
    }

    /** The discover fragments list the routes of the first city, and (the login's recommended routes shown first) on a pull the routes of the first area. */
    @Test
    public void discoverFragmentsListRoutesByCityAndArea() throws Exception {
        // Opened first, HomeFindFragment lists two routes.
        assertEquals(java.util.Arrays.asList("京西古道", "长城脚下"), routeNames(new HomeFindFragment()));
        final HomeFindLongFragment longFind = new HomeFindLongFragment();
        // The long list starts with four rows before any pull.
        assertEquals(4, routeNames(longFind).size());
        // onRefresh is called directly instead of through a pull gesture; the wait reads the
        // private isRefreshing flag.
        longFind.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getField(longFind, "isRefreshing");
            }
        });
        assertEquals(java.util.Arrays.asList("京西古道", "长城脚下"), routeNames(longFind));
    }

    /** Scrolled to its bottom, the long discover list keeps the login's recommended routes and asks for the next page. */
    @Test
    public void discoverLongListLoadsMoreBelowTheRecommendedRoutes() throws Exception {
        final HomeFindLongFragment longFind = new HomeFindLongFragment();
        // The names shown before scrolling, compared again after the next page has come in.
        java.util.List<String> recommended = routeNames(longFind);
        RecyclerView list = (RecyclerView) longFind.getView().findViewById(R.id.route_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // The scroll runs past any content height, and RecyclerView stops at the end.
        list.scrollBy(0, 100000);
        // The flag is already set when scrollBy returns, before any idling.
        assertTrue((Boolean) ReflectionHelpers.getField(longFind, "isLoadingMore"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getField(longFind, "isLoadingMore");
            }
        });
        assertEquals(recommended, routeNames(longFind));
    }

    /** A self-drive route of the discover list, in the city picked from its spinner, opens that route's own detail. */
    @Test
    public void discoverSelfDriveRouteOpensThatRoute() throws Exception {
        HomeFindFragment fragment = new HomeFindFragment();
        // Called only to host the fragment and wait for its first rows.
        routeNames(fragment);
        com.soltelor.milemex.widget.NiceSpinner city = (com.soltelor.milemex.widget.NiceSpinner) fragment.getView().findViewById(R.id.city_select);
        // The click opens the spinner's popup. Its private popupWindow field then picks the third
        // entry, at index 2.
        city.performClick();
        ((android.widget.ListPopupWindow) ReflectionHelpers.getField(city, "popupWindow")).performItemClick(2);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.route_list);
        // Waits for rows after the city change.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        View row = rowAt(list, 0);
        assertEquals("川藏线", ((TextView) row.findViewById(R.id.route_name)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(BRouteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The self-drive route opens BRouteDetailActivity, whose content layout becomes visible
        // once loaded.
        final BRouteDetailActivity detail = AppUser.open(BRouteDetailActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.b_route_detail_content_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The recommendation list shows the server's banners above its routes; a route opens its detail. */
    @Test
    public void recommendationListShowsBannerAndRoutes() throws Exception {
        RouteRecommondFragment fragment = new RouteRecommondFragment();
        // Header count 1 skips the banner row at position 0.
        java.util.List<String> names = routeNames(fragment, R.id.tourisroute_list, 1);
        assertEquals(java.util.Arrays.asList("京西古道", "川藏线", "成都美食环线", "长城脚下"), names);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.tourisroute_list);
        // Position 0 is the header holding the banner and a cycle label.
        View header = rowAt(list, 0);
        ViewFlow banner = (ViewFlow) header.findViewById(R.id.route_banner);
        assertEquals("京西古道，一日穿越", ((TextView) banner.getSelectedView().findViewById(R.id.banner_name)).getText().toString());
        assertEquals("2天", ((TextView) header.findViewById(R.id.route_cycle_day)).getText().toString());
        // Position 1 is the first route.
        rowAt(list, 1).performClick();
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * The default list id with no header rows.
     */
    private static java.util.List<String> routeNames(Fragment fragment) throws Exception {
        return routeNames(fragment, R.id.route_list, 0);
    }

    /** The route names of a fragment's list (after its header rows), once the server's answer has filled it; the fragment opens on first use. */
    private static java.util.List<String> routeNames(Fragment fragment, int listId, int headers) throws Exception {
        // The host is created only for a fragment not yet added, so a second call on the same
        // fragment reuses its screen. commitNow adds it at once, so getView is not null on the
        // next line.
        if (!fragment.isAdded()) {
            FragmentActivity host = AppUser.open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Marks the fragment visible, as a ViewPager does for its current page.
            fragment.setUserVisibleHint(true);
        }
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Starts past the header rows; each row is reached through rowAt, so rows beyond the first
        // screen are scrolled into view.
        for (int i = headers; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rowAt(list, i).findViewById(R.id.route_name)).getText().toString());
        }
        return names;
    }

    /**
     * scrollToPosition takes effect at the next layout. The exact 480x800 measure and layout right
     * after it bind a holder for the position, so findViewHolderForAdapterPosition does not return
     * null.
     */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RouteSearchActivityNew openSearch() throws Exception {
        final RouteSearchActivityNew search = AppUser.open(RouteSearchActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivityNew.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wheel(search, R.id.cycletype_wheel).getCurrentSelected() != null;
            }
        });
        return search;
    }

    /**
     * All three wheels on this screen are ImageWheelCurvedPicker views.
     */
    private static ImageWheelCurvedPicker wheel(RouteSearchActivityNew search, int id) {
        return (ImageWheelCurvedPicker) search.findViewById(id);
    }

    /** Picks the wheels' items, taps go and opens the results screen with the Intent go started. */
    private static RouteSearchResultActivity search(RouteSearchActivityNew search, int city, int routeType, int cycle) throws Exception {
        // The indices count into each wheel's item list, set directly instead of by dragging.
        wheel(search, R.id.city_wheel).setItemIndex(city);
        wheel(search, R.id.routetype_wheel).setItemIndex(routeType);
        wheel(search, R.id.cycletype_wheel).setItemIndex(cycle);
        search.findViewById(R.id.go_btn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(RouteSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The results screen is opened from the Intent that go recorded.
        return AppUser.open(RouteSearchResultActivity.class, intent);
    }

    /** The row of a result (the list's first row is the empty head under the search bar). */
    private static View resultRow(RouteSearchResultActivity results, int index) throws Exception {
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.touristroad_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one item means at least one result below the head row.
                return list.getAdapter().getItemCount() > 1;
            }
        });
        // No layout is forced here, unlike rowAt, and assertNotNull fails clearly when the row has
        // no holder.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(index + 1);
        assertNotNull(row);
        return row.itemView;
    }

    /**
     * Polls like the other tests' waitFor: 100 ms of looper time and a 20 ms real sleep per round,
     * failing after 20 s of wall-clock time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
