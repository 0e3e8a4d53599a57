/*
 * Builds the upper pane of a post detail page: a poster image, a downward indicator, a top button
 * and a top layout. onCreateView inflates the layout once and initViews finds the views. initViews
 * also places the top button below the status bar on newer systems. fillRouteDetailInfp must be
 * called after the view exists. It shows the indicator, attaches the caller's click listener to
 * the top button, shows or hides the top layout by route ID, and loads the poster image.
 */
package com.soltelor.milemex.ui.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

/**
 * 精华帖详情页面 顶部Fragment
 *
 */
public class PostTopFragment extends Fragment {

    private View rootView;
    private SimpleDraweeView simpleDraweeView;
    private View postDownwardIndicationView;
    private SimpleDraweeView topGoImageView;
    private View topLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is reused, so the margin adjustment in initViews is applied once and
        // not added again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_b_route_detail_post_top_layout,null);
            initViews();
        }
        return rootView;
    }

    private void initViews(){
        simpleDraweeView = (SimpleDraweeView)rootView.findViewById(R.id.poster_img);
        postDownwardIndicationView = rootView.findViewById(R.id.downward_indication);
        topGoImageView = (SimpleDraweeView)rootView.findViewById(R.id.top_post);
        topLayout = rootView.findViewById(R.id.top_layout);
        //适配Android 4.4系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)topGoImageView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(getContext())+ScreenUtils.dip2px(getContext(),45);
            topGoImageView.setLayoutParams(layoutParams);
        }else{
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)topGoImageView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(getContext(),45);
            topGoImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The caller's listener handles clicks on the top button, and this fragment keeps no reference
     * to it.
     */
    public void fillRouteDetailInfp(BRouteDetailModel bRouteDetailModel, View.OnClickListener listener){
        postDownwardIndicationView.setVisibility(View.VISIBLE);
        ValuableScenic valuableScenic = bRouteDetailModel.getRoutePoster();
        topGoImageView.setOnClickListener(listener);
        //只有路书ID为344时显示顶部布局
        if (bRouteDetailModel.getRouteId() == 344L) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // When the first image URL is empty, no image request is made, and the poster view keeps
        // whatever it already showed.
        if (!TextUtils.isEmpty(valuableScenic.getImgUrl1())) {
            Uri uri;
            // The relative image path from the model is joined with the server base address to
            // form the full URL that Fresco loads.
            String IMAGE_URL = FileUtil.connectFilePath("http://app-server.example",valuableScenic.getImgUrl1());
            uri = Uri.parse(IMAGE_URL);
            simpleDraweeView.setImageURI(uri);
        }
    }

}
