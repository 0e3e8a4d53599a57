/*
 * ViewFlow attaches itself through setViewFlow when given as its indicator, then calls onSwitched
 * on every selection change. The indicator stores the position and redraws. Dots are drawn centred
 * in the view three radii apart, with the current dot filled and the others drawn as rings.
 */
package com.soltelor.milemex.widget.flowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one for each picture, with the current one filled. The pictures
 * are counted by the flow's side buffer, so an endless banner adapter shows its real number of
 * pictures; the current dot is the selected position modulo that count.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow viewFlow;
    private int currentPosition;
    private float radius;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels; e.g. density 2 gives 8 px, so the dots are 24 px apart and
        // rings are drawn with a stroke of about 2.7 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(radius / 3);
        inactivePaint.setColor(0xFFFFFFFF);
    }

    public int getCount() {
        // The smaller of the two values gives the dot count; e.g. side buffer 5 over 1000 adapter
        // items gives 5 dots, and over 3 items gives 3.
        return viewFlow == null ? 0 : Math.min(viewFlow.getSideBuffer(), viewFlow.getViewsCount());
    }

    public int getCurrentIndex() {
        int count = getCount();
        // E.g. adapter position 12 with 5 dots selects dot 2.
        return count == 0 ? 0 : currentPosition % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float spacing = radius * 3;
        // Centres the row of dots; e.g. width 200, 5 dots and spacing 24 give a first centre at
        // (200 - 96) / 2 = 52 and a last centre at 148.
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        int current = getCurrentIndex();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, i == current ? activePaint : inactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives each dot a slot three radii wide; with no dots the wanted width is 0.
        int width = getCount() == 0 ? 0 : (int) (getCount() * radius * 3 + getPaddingLeft() + getPaddingRight());
        // The height allows one dot diameter plus the padding and 2 more pixels.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        // Picks up the flow's current position right away, so the first drawing is correct before
        // any switch.
        currentPosition = view.getSelectedItemPosition();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    /**
     * Scroll positions are not used; the dots change only when a switch is reported.
     */
    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }
}
