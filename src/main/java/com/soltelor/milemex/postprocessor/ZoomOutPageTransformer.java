package com.soltelor.milemex.postprocessor;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager calls this for each page during scrolling. Position is 0 for the centred page and -1
 * or 1 one page width left or right.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.98f;
    private static final float MIN_ALPHA = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        view.setPivotX(pageWidth / 2);
        view.setPivotY(pageHeight / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // At position -0.01, scaleFactor = max(0.98, 0.99) = 0.99. From |position| 0.02 on it
            // stays 0.98.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
                // At scale 0.99, alpha = 0.9 + 0.5 × 0.1 = 0.95. Pages right of centre stay fully
                // opaque.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {
                view.setAlpha(1);
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);

        }
    }
}
