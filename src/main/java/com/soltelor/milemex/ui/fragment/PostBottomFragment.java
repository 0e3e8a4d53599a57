/*
 * Builds the lower pane of a post detail page as a list that shows the route's poster entries.
 * onCreateView inflates the layout only once, caches it in rootView and looks up the list through
 * initViews. fillRouteDetailInfp then adds an optional description header and a footer, and sets
 * the adapter. It must run after onCreateView, because it uses custListView, which is set only
 * there.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.adapter.BRouteLoadingAdapterNew;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.verticalslide.CustListView;

/**
 * 精华帖详情页面 底部Fragment
 *
 */
public class PostBottomFragment extends Fragment{

    private View rootView;
    private CustListView custListView;
    private View custListHeadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so initViews
        // runs once per fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_b_route_detail_post_bottom_layout,null);
            initViews();
        }
        return rootView;
    }

    private void initViews(){
        custListView = (CustListView)rootView.findViewById(R.id.list);
    }

    /**
     * The header and the footer are both added before setAdapter is called. The adapter is built
     * from the route's poster object and not from a list of entries.
     */
    public void fillRouteDetailInfp(BRouteDetailModel bRouteDetailModel){
        //如果路书描述不为空，则显示路书头部内容
        if (!TextUtils.isEmpty(bRouteDetailModel.getRouteDesc())){
            // The header is created only when the description is non-empty, so a route with no
            // description shows the footer and the rows but no header.
            custListHeadView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_b_route_detail_post_list_head_layout,null);
            TextView desView = (TextView)custListHeadView.findViewById(R.id.must_go_des);
            desView.setText(bRouteDetailModel.getRouteDesc());
            custListView.addHeaderView(custListHeadView);
        }
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_b_route_detail_post_bottom_foot_layout,null);
        custListView.addFooterView(footView);
        BRouteLoadingAdapterNew adapterNew = new BRouteLoadingAdapterNew(getContext(),bRouteDetailModel.getRoutePoster());
        custListView.setAdapter(adapterNew);
    }

}
