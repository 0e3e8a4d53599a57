/*
 * Shows every gallery image after the first as a list of image items. Position n binds gallery
 * entry n + 1, and the count is one less than the gallery size, or 0 when there are fewer than two
 * entries, so entry 0 never appears here. Each image URI is the entry's original path joined to
 * the server base.
 */
package com.soltelor.milemex.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.model.routedetail.ScenicImpressionGallery;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * RouteNodeDetail 印象图集列表适配器，跳过第一张图片
 */
public class RouteNodeImpressionFgListAdapter  extends RecyclerView.Adapter<RouteNodeImpressionFgListAdapter.ImpressionGalleryViewHold > {

    private LayoutInflater layoutInflater;

    private List<ScenicImpressionGallery> scenicImpressionGallerys;

    public RouteNodeImpressionFgListAdapter( LayoutInflater layoutInflater ,List<ScenicImpressionGallery> scenicImpressionGallerys){
        this.layoutInflater = layoutInflater;
        this.scenicImpressionGallerys = scenicImpressionGallerys;
    }
    @Override
    public ImpressionGalleryViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = layoutInflater.inflate(R.layout.fragment_routenode_impression_list_item,null,false);
        ImpressionGalleryViewHold impressionGalleryViewHold = new ImpressionGalleryViewHold(view);

        return impressionGalleryViewHold;
    }

    @Override
    public void onBindViewHolder(ImpressionGalleryViewHold holder, int position) {
        // Offset by one to skip the first entry, e.g. position 0 loads entry 1 and the last
        // position, size - 2, loads entry size - 1.
        String imgUrl =FileUtil.connectFilePath("http://app-server.example", scenicImpressionGallerys.get( position+1).getImgOriginal());

        Uri imgUri =  Uri.parse(imgUrl);
        holder.impressionGalleryImg.setImageURI(imgUri);
    }

    @Override
    public int getItemCount() {
        // A null list or one with a single entry gives 0 items; three entries give 2.
        return scenicImpressionGallerys!=null&&scenicImpressionGallerys.size()>=2?scenicImpressionGallerys.size()-1:0;
    }

    public class ImpressionGalleryViewHold extends RecyclerView.ViewHolder {

        public SimpleDraweeView impressionGalleryImg;
        public TextView impressionGalleryImgTitle;

        public ImpressionGalleryViewHold(View itemView) {
            super(itemView);
            impressionGalleryImg = (SimpleDraweeView) itemView.findViewById(R.id.impressiongallery_img);
            impressionGalleryImgTitle = (TextView) itemView.findViewById(R.id.impressiongallery_title);
        }
    }

}
