/*
 * Feeds a ViewPager one RouteRecommondDetailFragment per recommendation. Each fragment is built
 * from its page position, the fixed original position, its recommendation and a private copy of
 * the shared bundle. setPrimaryItem records whichever fragment the pager currently shows, so
 * callers can reach it through getCurrentDetailsFragment.
 */
package com.soltelor.milemex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.ui.fragment.RouteRecommondDetailFragment;

import java.util.List;

public class RouteDetailRecommondFragmentAdapter extends FragmentStatePagerAdapter {

    private List<ScenicRecommond> scenicRecommonds;
    private Bundle bundle;
    private int mOriginalPosition;
    private RouteRecommondDetailFragment mCurrentFragment;

    public RouteDetailRecommondFragmentAdapter(FragmentManager fm,
                                               List<ScenicRecommond> scenicRecommonds,int originalPosition,Bundle bundle) {
        super(fm);
        this.scenicRecommonds = scenicRecommonds;
        this.bundle = bundle;
        this.mOriginalPosition = originalPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its own copy of the shared arguments, so adding entries for one page does
        // not change the shared bundle.
        Bundle date = new Bundle(bundle);
        RouteRecommondDetailFragment fragment = RouteRecommondDetailFragment.newInstance(position,mOriginalPosition
                ,scenicRecommonds.get(position),date);
        return  fragment;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return scenicRecommonds == null ? 0 :scenicRecommonds.size()
                ;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager changes its primary page. Until the first call it stays
        // null.
        mCurrentFragment = (RouteRecommondDetailFragment) object;
    }

    public RouteRecommondDetailFragment getCurrentDetailsFragment() {
        return mCurrentFragment;
    }

}
