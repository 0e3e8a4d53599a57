package com.soltelor.milemex.widget.viewpagerindicator;

/**
 * A PagerAdapter that exposes the number of available pages and the resource IDs of the icons
 * to use for indicators.
 */
public interface IconPagerAdapter {
    /**
     * Get the resource ID of the icon to display for a particular page.
     *
     * @param index Page index
     * @return Resource ID
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
