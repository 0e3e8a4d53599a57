/*
 * A route header with two name labels and an icon, filled from a BRouteDetailModel. fillHeadData
 * sends the model's start node to the route-name label, its recommender to the club-name label and
 * its search field to the icon loader. Empty text becomes an empty string. The icon is loaded from
 * an absolute http URL, from a relative path joined to a fixed base address, or from a bundled
 * resource when no value is given.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;
import com.umeng.comm.core.imageloader.cache.ImageCache;

/**
 * b路线头部
 */
public class BRouteHeadViewNew extends FrameLayout {
    private LayoutInflater inflater;//布局载入器

    private TextView nameView1;//俱乐部名字
    private SimpleDraweeView iconView;//图标
    private TextView nameView2;//路线名字

    public BRouteHeadViewNew(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteHeadViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteHeadViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteHeadViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void  initViews(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_b_route_detail_head_new_layout, this);

        nameView1 = (TextView) findViewById(R.id.name1);
        nameView2 = (TextView) findViewById(R.id.name2);
        // This id comes from com.milemex.R, not the app's R, and must exist in the inflated layout.
        iconView = (SimpleDraweeView) findViewById(com.milemex.R.id.icon);
    }

    protected void setRouteName(String routeName) {
        // Null and empty are both turned into an empty string before setText.
        if (TextUtils.isEmpty(routeName)) {
            routeName = "";
        }
        nameView2.setText(routeName);
    }

    protected void setClubName(String clubName) {
        if (TextUtils.isEmpty(clubName)) {
            clubName = "";
        }
        nameView1.setText(clubName);
    }

    protected void setIcon(String iconUrl) {
        Uri uri = null;
        if (!TextUtils.isEmpty(iconUrl)) {
            // Any value that starts with http, https included, is used as it is; any other value,
            // such as img/a.png, is joined to the base address by FileUtil.connectFilePath.
            if (iconUrl.startsWith("http") || iconUrl.startsWith("https")) {
                uri = Uri.parse(iconUrl);
                iconView.setImageURI(uri);
            } else {
                iconUrl = FileUtil.connectFilePath("http://app-server.example", iconUrl);
                uri = Uri.parse(iconUrl);
                iconView.setImageURI(uri);
            }
        } else {
            // 默认图标，资源路径格式: "res://" + 包名 + "/" + 资源ID
            uri = Uri.parse("res://" + AppUtil.getPackageName(ImageCache.mContext) + "/2130838288");
            iconView.setImageURI(uri);
        }
    }

    /**
     * Each setter copes with empty fields, but the model itself must not be null.
     */
    public void fillHeadData(BRouteDetailModel routeDetailModel) {
        setRouteName(routeDetailModel.getRouteStartNode());
        setClubName(routeDetailModel.getRecommondMan());
        setIcon(routeDetailModel.getRoute4Search());
    }
}
