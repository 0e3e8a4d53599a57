/*
 * Checks BaseActivity's annotation injection on a small activity: a private field gets its view,
 * and clicks on the listed ids reach onClick in the order they happen.
 */
package com.milemex.ioc;

import android.view.View;
import android.widget.TextView;

import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.soltelor.milemex.ui.BaseActivity;
import com.soltelor.milemex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /** A screen like the browser: BaseActivity sets the @ContentView layout, binds @ViewInject fields and @OnClick ids. */
    @ContentView(R.layout.activity_browser_layout)
    public static class TitleActivity extends BaseActivity {
        /**
         * Private, yet it must still be set.
         */
        @ViewInject(R.id.title)
        private TextView titleView;
        final List<Integer> clicks = new ArrayList<>();

        @OnClick({R.id.back_btn, R.id.refresh_btn})
        public void onClick(View v) {
            clicks.add(v.getId());
        }
    }

    @Test
    public void baseActivityInjectsLayoutViewsAndClicks() {
        // setup() runs the lifecycle through resume, so BaseActivity's setup has run before the
        // checks.
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();

        // Same instance, not only an equal view.
        assertSame(activity.findViewById(R.id.title), activity.titleView);
        activity.findViewById(R.id.refresh_btn).performClick();
        activity.findViewById(R.id.back_btn).performClick();
        // Not in the @OnClick list, so it adds nothing.
        activity.findViewById(R.id.title_right_btn).performClick(); // not bound
        // Order follows the clicks, refresh before back, not the annotation's id order.
        assertEquals("[" + R.id.refresh_btn + ", " + R.id.back_btn + "]", activity.clicks.toString());
    }
}
