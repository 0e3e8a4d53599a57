/*
 * Frame that holds one page-content view at full size; while touch is disabled, it intercepts
 * every touch event so the content gets none.
 */
package com.soltelor.milemex.widget.residemenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单中承载页面内容的容器，setTouchDisable(true)时拦截所有触摸
 */
public class TouchDisableView extends FrameLayout {

    private boolean touchDisabled = false;

    public TouchDisableView(Context context) {
        super(context);
    }

    public void setContent(View content) {
        // Clearing first keeps a single child, so a second call replaces the content.
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchDisable(boolean disableTouch) {
        touchDisabled = disableTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchDisabled;
    }
}
