package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.response.RouteDetailResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A route point's recommendations, opened as the route detail opens them: the route's
 * recommendations from the server are handed over through the application, the tapped position
 * through the Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRecommondDetailActivityTest {

    /** Keeps the server's answer (EventBus calls public subscriber classes only). */
    public static class DetailAnswer {
        public RouteDetailResponse answer;

        @Subscribe
        public void onEvent(RouteDetailResponse response) {
            answer = response;
        }
    }

    @Test
    public void recommendationPageShowsItsListAndCloses() throws Exception {
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        DetailAnswer detail = new DetailAnswer();
        EventBus.getDefault().register(detail);
        Map<String, String> params = new HashMap<>();
        params.put("routeId", "1");
        RouteDetailDao.queryRouteDetail(app, params);
        long end = System.currentTimeMillis() + 20000;
        while (detail.answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        EventBus.getDefault().unregister(detail);
        app.setScenicRecommonds(detail.answer.getTouristRouteInfo().getScenicRecommonds());

        Intent intent = new Intent(app, RouteRecommondDetailActivity.class);
        intent.putExtra("extra_old_item_position", 0);
        RouteRecommondDetailActivity page = Robolectric.buildActivity(RouteRecommondDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) page.findViewById(R.id.recommond_list);
        assertEquals(1, items.getAdapter().getItemCount());
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("柴锅饭", ((TextView) item.findViewById(R.id.list_title)).getText().toString());
        // the close button fades in after the page has grown in, and closes it
        View close = page.findViewById(R.id.cancel_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, close.getAlpha(), 0.01f);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }
}
