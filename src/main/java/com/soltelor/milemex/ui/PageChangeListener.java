package com.soltelor.milemex.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps HomeActivity's currentFragment on the page shown, which its back key reads.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private HomeActivity activity;

    public PageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentFragment = position;
    }
}
