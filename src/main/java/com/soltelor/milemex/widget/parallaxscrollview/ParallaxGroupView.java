/*
 * A RelativeLayout that keeps a lazily created list of registered views. It is the page type that
 * MyRecylerContainer.transformItem casts each layer child to and passes a parallax offset.
 */
package com.soltelor.milemex.widget.parallaxscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class ParallaxGroupView extends RelativeLayout {
    public ParallaxGroupView(Context context) {
        super(context);
    }

    public ParallaxGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<View> parallaxViews;

    /**
     * The list is created on first registration. The same view added twice appears twice.
     */
    public void addParallaxView(View parallaxView) {
        if (parallaxViews == null) {
            parallaxViews = new LinkedList<>();
        }
        parallaxViews.add(parallaxView);
    }

    public void playParallaxViews(float position) {
    }
}
