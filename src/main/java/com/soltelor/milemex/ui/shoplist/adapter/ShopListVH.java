/*
 * Holds the card, top layout, title, image and price views of one shop list row, looked up once so
 * ShopListAdapter can fill them on each bind.
 */
package com.soltelor.milemex.ui.shoplist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ShopListVH extends RecyclerView.ViewHolder {

    protected View cardLayout;
    protected View topLayout;
    protected TextView titleView;
    protected SimpleDraweeView imgView;
    protected TextView priceView;

    public ShopListVH(View itemview) {
        super(itemview);
        cardLayout = itemview.findViewById(R.id.card_view);
        topLayout = itemview.findViewById(R.id.top_layout);
        titleView = (TextView)itemview.findViewById(R.id.title);
        imgView = (SimpleDraweeView) itemview.findViewById(R.id.img);
        priceView = (TextView)itemview.findViewById(R.id.price);
    }
}
