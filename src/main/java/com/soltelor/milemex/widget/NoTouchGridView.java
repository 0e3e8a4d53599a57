/*
 * A GridView that ignores drag gestures and measures tall enough to show all its rows at once.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoTouchGridView extends GridView {

    public NoTouchGridView(Context context) {
        super(context);
    }

    public NoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //重写dispatchTouchEvent方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 如果为ACTION_MOVE事件，则屏蔽
        if(event.getAction()==MotionEvent.ACTION_MOVE) {
            // Consuming moves here keeps them from the grid and its children, so it cannot scroll,
            // while down and up events still pass.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    //重写onMeasure方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里的设置的是Int型最大值的四分之一
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE>>2 is the largest size it
        // can carry; with AT_MOST the grid reports the full height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
