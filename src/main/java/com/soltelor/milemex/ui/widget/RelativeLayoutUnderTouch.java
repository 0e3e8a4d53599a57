/*
 * Relative layout that, while its flag is set (the default), claims every touch event that reaches
 * its own onTouchEvent. Touches that its children do not handle stop here instead of passing up to
 * its parent.
 */
package com.soltelor.milemex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutUnderTouch extends RelativeLayout {
    private boolean interceptTouchEvent=true;
    public RelativeLayoutUnderTouch(Context context) {
        super(context);
    }

    public RelativeLayoutUnderTouch(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public RelativeLayoutUnderTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public boolean isInterceptTouchEvent() {
        return interceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the rest of the gesture is delivered to this
        // layout. With the flag off, RelativeLayout's standard handling decides instead.
        if(interceptTouchEvent){
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }
}
