/*
 * Shows photo albums in a RecyclerView, each row a small thumbnail of the album's most recent
 * image with its name and image count. update swaps in the whole album list and rebinds every row.
 * Rows read from that list by position. A tap is not handled here: the row's position, stored as a
 * view tag while binding, is posted on the default EventBus as an AlbumOnClickEvent, and
 * subscribers can look the album up through getItem.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.AlbumVH;
import com.soltelor.milemex.event.AlbumOnClickEvent;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.ScreenUtils;
import com.umeng.comm.ui.imagepicker.model.AlbumModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumVH> implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private List<AlbumModel> albumModels = new ArrayList<>();
    private int imgSize;
    private ResizeOptions resizeOptions;
    public AlbumAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        // Thumbnail edge in pixels is two thirds of 80dp with integer division; where 80dp is
        // 240px this gives 480 / 3 = 160.
        imgSize = ScreenUtils.dip2px(mContext,80)*2 / 3;
        // One shared ResizeOptions makes Fresco decode every thumbnail at about imgSize square
        // rather than at full resolution.
        resizeOptions = new ResizeOptions(imgSize,imgSize);
    }

    @Override
    public AlbumVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_photo_select_album_item_layout,null);
        return new AlbumVH(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumVH holder, int position) {
        AlbumModel albumModel = albumModels.get(position);
        // getRecent is used as a local file path; passing the holder's old controller below lets
        // Fresco reuse it when a recycled row is rebound.
        Uri imgUri = Uri.fromFile(new File(albumModel.getRecent()));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imgUri)
                .setResizeOptions(resizeOptions)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setOldController(holder.albumImgView.getController())
                .setImageRequest(request)
                .build();
        holder.albumImgView.setController(controller);
        String albumName = albumModel.getName();
        int albumCount = albumModel.getCount();
        holder.albumNameView.setText(albumName+"("+albumCount+")");
        // Rewritten on every bind so a recycled view reports its current row when onClick reads
        // the tag back.
        holder.itemView.setTag(R.id.usercenter_carlist_click,position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return albumModels.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag(R.id.usercenter_carlist_click);
        EventBus.getDefault().post(new AlbumOnClickEvent(position));
    }


    public void update(List<AlbumModel> albumModels) {
        // Keeps the caller's list reference without copying it, so the caller's later edits to
        // that list appear after the next notify.
        this.albumModels = albumModels;
        notifyDataSetChanged();
    }

    public AlbumModel getItem(int position){
       return albumModels.get(position);
    }
}
