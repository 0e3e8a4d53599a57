/*
 * Drives four dialog utils on a bare Robolectric activity and checks each dialog's visibility,
 * views and effects in turn. Each step reads the dialog it just opened from
 * ShadowDialog.getLatestDialog(), so the steps only work in this order, with no other dialog shown
 * between a show call and its lookup. The utils are reached through getInstance(), so their state
 * carries from step to step within the single test. The medal util's dialog field is read directly
 * to see that dismissing it clears it.
 */
package com.soltelor.milemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs that no screen of this version opens, each shown through its util as the code calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderDialogsTest {

    @Test
    public void eachDialogShowsItsContentThroughItsUtil() {
        // setup() takes the activity to resumed, so the dialogs have a live window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // poetry: its button closes it
        MileMexPoetryDialogUtil.getInstance().show(activity);
        Dialog poetry = ShadowDialog.getLatestDialog();
        assertTrue(poetry instanceof MileMexPoetryDialog && poetry.isShowing());
        poetry.findViewById(R.id.action_img).performClick();
        assertFalse(poetry.isShowing());

        // medal: shown full screen; closing it lets the util drop it
        MileMexMedalDialogUtil.getInstance().show(activity, new MedalModel());
        Dialog medal = ShadowDialog.getLatestDialog();
        assertTrue(medal instanceof MileMexMedalDialog && medal.isShowing());
        assertTrue(medal.findViewById(R.id.medal_name) instanceof TextView);
        MileMexMedalDialogUtil.getInstance().dimiss();
        assertNull(MileMexMedalDialogUtil.getInstance().medalDialog);

        // car change: asks to start with the car; both buttons reach the caller's listener
        CarModel car = new CarModel();
        car.setCarName("越野车");
        // A one-element array lets the anonymous listener record the id of the clicked view; it
        // stays 0 until a click arrives.
        final int[] clicked = {0};
        CarListChangeDialogUtil.getInstance().show(activity, car, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v.getId();
            }
        });
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("启动车辆\"越野车\"开始自驾旅行？", ((TextView) change.findViewById(R.id.text)).getText().toString());
        change.findViewById(R.id.queren_btn).performClick();
        assertEquals(R.id.queren_btn, clicked[0]);
        CarListChangeDialogUtil.getInstance().dismiss();
        assertFalse(change.isShowing());

        // random route: shows after its delay with the route handed on later; go opens its detail
        RecommondRouteDialogUtil.getInstance().show(activity, 500);
        // Idling the main looper for 600 ms, 100 ms past the 500 ms given to show, runs the
        // delayed display; before that, getLatestDialog would not return the route dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog recommend = ShadowDialog.getLatestDialog();
        assertTrue(recommend instanceof RecommendRouteDialogBuild && recommend.isShowing());
        Route route = new Route();
        route.setRouteId(2);
        route.setRouteName("草原天路");
        // The Route overload fills the dialog that is already showing, so the name is checked on
        // the same dialog object captured above.
        RecommondRouteDialogUtil.getInstance().show(route);
        assertEquals("草原天路", ((TextView) recommend.findViewById(R.id.route_name)).getText().toString());
        recommend.findViewById(R.id.right_btn).performClick();
        assertFalse(recommend.isShowing());
        // getNextStartedActivity removes the recorded Intent from the queue. The route id set as
        // the int 2 arrives as the String extra "2".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MileMexDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("routeId"));
    }
}
