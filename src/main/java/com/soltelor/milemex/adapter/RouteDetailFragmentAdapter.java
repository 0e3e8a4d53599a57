/*
 * Pages through scenic impressions with one RouteNodeImpressionDetailFragment per list entry. Each
 * fragment receives its page index, the starting position given at construction, its impression
 * and its own copy of the shared arguments bundle. The adapter tracks which fragment the pager
 * last made primary, so callers can reach the visible page.
 */
package com.soltelor.milemex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.ui.fragment.RouteNodeImpressionDetailFragment;

import java.util.List;

/**
 * 文件名：com.soltelor.milemex.adapter.RouteDetailFragmentAdapter
 * 描述：路线节点印象详情的 Fragment 分页 Adapter
 */

public class RouteDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private int mOriginalPosition;
    private List<ScenicImpression> scenicImpressions;
    private Bundle bundle;

    private RouteNodeImpressionDetailFragment mCurrentFragment;

    public RouteDetailFragmentAdapter(FragmentManager fm, List<ScenicImpression> scenicImpressions,int mOriginalPosition,Bundle bundle) {
        super(fm);
        this.scenicImpressions = scenicImpressions;
        this.bundle = bundle;
        this.mOriginalPosition = mOriginalPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new Bundle copied from the shared one, so one fragment's changes to its
        // own mappings do not show up in the others.
        Bundle date = new Bundle(bundle);
        RouteNodeImpressionDetailFragment  fragment = RouteNodeImpressionDetailFragment.newInstance(position,mOriginalPosition, scenicImpressions.get(position),date);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null impression list gives zero pages.
        return scenicImpressions == null? 0 : scenicImpressions.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this with the page it currently shows, so this field follows the visible
        // fragment.
        mCurrentFragment = (RouteNodeImpressionDetailFragment)object;
    }

    /**
     * Returns null until the pager has made a page primary.
     */
    public RouteNodeImpressionDetailFragment getCurrentDetailsFragment(){
        return mCurrentFragment;
    }
}
