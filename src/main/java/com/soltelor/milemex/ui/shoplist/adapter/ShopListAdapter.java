/*
 * Binds shop items to card views showing title, price and image, and opens YouzanActivity with the
 * item's detail URL when a card is tapped. The list may start as null; setAll swaps in a new list
 * and redraws everything, while addAll appends at the end and reports only the inserted range.
 * Each bound view carries its position as a tag so the one shared click listener can find its
 * item.
 */
package com.soltelor.milemex.ui.shoplist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.YouzanActivity;
import com.soltelor.milemex.ui.shoplist.model.ShopDetailItem;
import com.milemex.common.ScreenUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListVH>
        implements View.OnClickListener {

    private List<ShopDetailItem> mShopItems;
    private Context mContext;
    private LayoutInflater mInflater;
    private int translationX;
    private int marginTop;

    public ShopListAdapter(List<ShopDetailItem> items, Context context) {
        mShopItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        translationX = ScreenUtils.dip2px(context, 15f);
        // Title top margin: 22.5dp plus screen width times 172/345 in integer math, e.g. a 1080px
        // width adds 185760 / 345 = 538px.
        marginTop = ScreenUtils.dip2px(context, 22.5f) + ScreenUtils.getScreenWidth(context) * 172 / 345;

    }

    @Override
    public ShopListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_shop_list_item_layout, parent, false);
        ShopListVH viewHolder = new ShopListVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShopListVH holder, int position) {
        ShopDetailItem item = mShopItems.get(position);
        // The card is shifted right and the top layout left by the same 15dp.
        holder.cardLayout.setTranslationX(translationX);
        holder.topLayout.setTranslationX(-translationX);

        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());

        NumberFormat nf = NumberFormat.getInstance();// 得到标准的格式

        // Price is stored in hundredths and formatted with the default locale's number format,
        // e.g. 12990 becomes "129.9".
        String num = nf.format(item.getPrice() / 100.0f);
        holder.priceView.setText(num);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.titleView.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        holder.titleView.setLayoutParams(layoutParams);

        Uri uri = Uri.parse(item.getPicUrl());
        holder.imgView.setImageURI(uri);

        // Read back in onClick to find which item was tapped.
        holder.itemView.setTag(R.id.impression_position, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which the fragment's onResume relies on to trigger the
        // first load.
        return mShopItems == null ? 0 : mShopItems.size();
    }

    public void setAll(List<ShopDetailItem> items) {
        // Stores the given list itself, so a later addAll appends into that same list.
        mShopItems = items;
        notifyDataSetChanged();
    }

    public void addAll(List<ShopDetailItem> items) {
        if (mShopItems == null) {
            // Covers addAll being called before any setAll.
            mShopItems = new ArrayList<ShopDetailItem>(0);
        }
        int lastItem = getItemCount();
        mShopItems.addAll(lastItem, items);
        this.notifyItemRangeInserted(lastItem, items.size());
    }

    public void clear() {
        if (mShopItems != null) {
            mShopItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.impression_position);
        ShopDetailItem shopDetailItem = getItemByPosition(position);
        if (shopDetailItem != null) {
            Intent intent = new Intent(mContext,YouzanActivity.class);
            intent.putExtra("url",shopDetailItem.getDetailUrl());
            mContext.startActivity(intent);
        }

    }

    /**
     * An invalid position is logged and yields null, so the click is ignored.
     */
    private ShopDetailItem getItemByPosition(int position) {
        ShopDetailItem item = null;
        try {
            item = mShopItems.get(position);
        } catch (Exception e) {
            Log.e(ShopListAdapter.class.getSimpleName(), "getItemByPosition:" + e.getMessage());
        }
        return item;
    }
}
