/*
 * Binds each item of a ScenicRecommond's detail list into a card. The card holds up to three
 * images, each hidden when its URL is empty, and an optional title shown only with the first
 * image. A content area below holds either a single styled description TextView or one inflated
 * row per custom content model, chosen by type 1, 2 or 3. Holders are recycled, so most views get
 * their visibility set in both branches and the content area is cleared before rows are added.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.viewholder.RouteRecommondListVH;
import com.soltelor.milemex.model.CustomContentModel;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.model.routedetail.ScenicRecommondItem;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

/**
 * 详情页 方案View
 */
public class RouteRecommondListAdapter extends RecyclerView.Adapter<RouteRecommondListVH> {

    private Context context;

    private ScenicRecommond scenicRecommond;

    private LayoutInflater layoutInflater;

    private int contentTextColor;

    /**
     * Side padding (20dp) and top padding (30dp) for the description view built by getDesTextView.
     */
    private int topPading1;

    private int topPading2;

    public RouteRecommondListAdapter(Context context, ScenicRecommond scenicRecommond) {

        this.context = context;

        this.scenicRecommond = scenicRecommond;

        layoutInflater = LayoutInflater.from(context);

        contentTextColor = context.getResources().getColor(R.color.secondary_text);
        topPading1 = ScreenUtils.dip2px(context, 20);
        topPading2 = ScreenUtils.dip2px(context, 30);

    }


    @Override
    public RouteRecommondListVH onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.fragment_route_recommond_detail_list_item, null);

        return new RouteRecommondListVH(view);
    }

    @Override
    public void onBindViewHolder(RouteRecommondListVH holder, int position) {

        // Each position maps directly to the same index in the detail list.
        ScenicRecommondItem recommondItem = scenicRecommond.getScenicRecommondDetails().get(position);
        Log.d(RouteRecommondListAdapter.class.getSimpleName(), "recommondItem:" + recommondItem.toString());
        // TextUtils.isEmpty covers both null and "", and hiding firstImgLayout also hides the
        // title inside it.
        if (TextUtils.isEmpty(recommondItem.getImgUrl())) {
            holder.firstImgLayout.setVisibility(View.GONE);

        } else {

            String imgUrl = FileUtil.connectFilePath("http://app-server.example", recommondItem.getImgUrl());
            Uri imgUri = Uri.parse(imgUrl);
            holder.listImg1.setImageURI(imgUri);

            if(TextUtils.isEmpty(recommondItem.getListTitle())) {
                holder.listTitleView.setVisibility(View.GONE);
            }
            else{
                holder.listTitleView.setText(recommondItem.getListTitle());
                holder.listTitleView.setVisibility(View.VISIBLE);
            }

            holder.firstImgLayout.setVisibility(View.VISIBLE);

        }

        if (TextUtils.isEmpty(recommondItem.getImgUrl2())) {
            holder.listImg2.setVisibility(View.GONE);

        } else {

            String imgUrl = FileUtil.connectFilePath("http://app-server.example", recommondItem.getImgUrl2());
            Uri imgUri = Uri.parse(imgUrl);
            holder.listImg2.setImageURI(imgUri);
            holder.listImg2.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(recommondItem.getImgUrl3())) {
            holder.listImg3.setVisibility(View.GONE);
        } else {

            String imgUrl = FileUtil.connectFilePath("http://app-server.example", recommondItem.getImgUrl3());
            Uri imgUri = Uri.parse(imgUrl);
            holder.listImg3.setImageURI(imgUri);
            holder.listImg3.setVisibility(View.VISIBLE);

        }

        // Without custom content models the card falls back to the plain listDesc text, or hides
        // the content area when that is empty too.
        if (recommondItem.getCustomContentModels() == null || recommondItem.getCustomContentModels().size() == 0) {

            //说明没有自定义的文本内容，所以展示listDes的内容


            if (!TextUtils.isEmpty(recommondItem.getListDesc())) {
                // Cleared first because a recycled holder may still hold rows from another item.
                holder.listContentView.removeAllViews();
                TextView desText = getDesTextView();
                desText.setText(recommondItem.getListDesc());
                holder.listContentView.addView(desText);
                holder.listContentView.setVisibility(View.VISIBLE);


            } else {
                holder.listContentView.setVisibility(View.GONE);
            }
            // Returns early so the custom-content loop below never runs for this item.
            return;
        }

        // Clears any rows from a previous binding before the custom rows are added.
        holder.listContentView.removeAllViews();
        holder.listContentView.setVisibility(View.VISIBLE);

        for (CustomContentModel customContentModel : recommondItem.getCustomContentModels()) {


            // One row is added per model in list order; a type other than 1, 2 or 3 adds nothing.
            switch (customContentModel.getType()) {

                case 1:
                    View contentView1 = layoutInflater.inflate(R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout1, null);
                    ((TextView) contentView1.findViewById(R.id.content)).setText(customContentModel.getContent());
                    holder.listContentView.addView(contentView1);
                    break;
                case 2:
                    // Type 2 has a second line, filled from the model's sub-content.
                    View contentView2 = layoutInflater.inflate(R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout2, null);
                    ((TextView) contentView2.findViewById(R.id.content)).setText(customContentModel.getContent());
                    ((TextView) contentView2.findViewById(R.id.subcontent)).setText(customContentModel.getSubContent());
                    holder.listContentView.addView(contentView2);
                    break;

                case 3:
                    View contentView3 = layoutInflater.inflate(R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout3, null);
                    ((TextView) contentView3.findViewById(R.id.content)).setText(customContentModel.getContent());
                    holder.listContentView.addView(contentView3);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
         // Gives 0 when the recommendation, its detail list, or that list's contents are missing.
         return scenicRecommond!=null&&
                !(scenicRecommond.getScenicRecommondDetails()==null||
                        scenicRecommond.getScenicRecommondDetails().size()==0)?
                scenicRecommond.getScenicRecommondDetails().size():0;
    }

    /**
     * Builds a new view on each call: full width, 14sp text in the secondary colour, 1.428
     * line-spacing multiplier, and padding on the sides and top only.
     */
    private TextView getDesTextView() {
        TextView desView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        desView.setLayoutParams(layoutParams);
        desView.setPadding(topPading1, topPading2, topPading1, 0);
        desView.setTextSize(14);
        desView.setTextColor(contentTextColor);
        desView.setLineSpacing(0, 1.428f);
        return desView;
    }
}
