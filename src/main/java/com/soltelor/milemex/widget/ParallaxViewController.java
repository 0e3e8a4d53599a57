package com.soltelor.milemex.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Moves a list row's image, which is taller than its row, against the list's scrolling: a row at
 * the bottom of the list shows the image's top, a row at the top shows its bottom.
 */
public class ParallaxViewController {

    private final Set<View> images = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Called on each bind; an image follows its row's scrolling from its first bind on.
     */
    public void imageParallax(int position, final SimpleDraweeView image) {
        if (images.add(image)) {
            image.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    shift(image);
                }
            });
        }
        shift(image);
    }

    private void shift(View image) {
        View row = (View) image.getParent();
        if (row == null || !(row.getParent() instanceof View)) {
            return;
        }
        View list = (View) row.getParent();
        int extra = image.getHeight() - row.getHeight();
        if (extra <= 0 || list.getHeight() == 0) {
            return;
        }
        // 0 with the row's bottom at the list's top, 1 with its top at the list's bottom.
        float fraction = (row.getTop() + row.getHeight()) / (float) (list.getHeight() + row.getHeight());
        fraction = Math.max(0f, Math.min(1f, fraction));
        image.setTranslationY(-extra * (1f - fraction));
    }
}
