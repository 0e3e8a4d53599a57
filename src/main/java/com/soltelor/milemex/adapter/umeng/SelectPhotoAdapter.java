/*
 * Shows device photos in a RecyclerView with a checkbox on each. A check change is posted as a
 * PhotoSelectChangeEvent on EventBus, and the PhotoModel itself is left unchanged. Ticking the box
 * and tapping the picture both post the position with a checked state; for a picture tap that
 * state is the opposite of the model's current isChecked. Binding shows photoModel.isChecked(), so
 * a new state only stays once the model is updated and the list is rebound, for example through
 * update.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.soltelor.milemex.adapter.viewholder.PhotoSelectVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.PhotoSelectChangeEvent;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.ScreenUtils;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPhotoAdapter extends RecyclerView.Adapter<PhotoSelectVH> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private LayoutInflater interpolator;
    private List<PhotoModel> photos = new ArrayList<>();
    private int itemSize;//(屏幕宽度 - 32dp) / 3
    private int imgSize;//itemSize 的 2/3
    private ResizeOptions resizeOptions;

    public SelectPhotoAdapter(Context context) {
        mContext = context;
        this.interpolator = LayoutInflater.from(mContext);
        // Example: on a 1080 px screen where 32dp is 96 px, (1080 - 96) / 3 gives an itemSize of
        // 328, and 328 * 2 / 3 gives an imgSize of 218.
        this.itemSize = (((MileMexApplication)mContext.getApplicationContext()).getScreenWidth() - ScreenUtils.dip2px(mContext,32.0F))/3;
        this.imgSize = this.itemSize*2/3;
        // The decode size is itemSize wide and two thirds of that high.
        resizeOptions = new ResizeOptions(itemSize,imgSize);
    }

    @Override
    public PhotoSelectVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = interpolator.inflate(R.layout.activity_photo_select_item_layout, null);
        return new PhotoSelectVH(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoSelectVH holder, int position) {
        PhotoModel photoModel = getItem(position);
        holder.photoImgView.setTag(R.id.usercenter_carlist_click, position);
        holder.checkBox.setTag(R.id.usercenter_carlist_click, position);
        holder.photoImgView.setOnClickListener(this);
        // The listener is set before setChecked, so setChecked posts an event for this row
        // whenever it flips the box's state.
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setChecked(photoModel.isChecked());
        //display photo
        Uri uri = Uri.fromFile(new File(photoModel.getOriginalPath()));
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.photoImgView.getController())
                .setImageRequest(request)
                .build();
        holder.photoImgView.setController(controller);
    }

    public PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (int)(buttonView.getTag(R.id.usercenter_carlist_click));
        EventBus.getDefault().post(new PhotoSelectChangeEvent(position, isChecked));

    }

    @Override
    public void onClick(View v) {
        int position = (int)(v.getTag(R.id.usercenter_carlist_click));
        // A picture tap toggles from the model's state, not from the checkbox's.
        boolean isChecked = !photos.get(position).isChecked();
        EventBus.getDefault().post(new PhotoSelectChangeEvent(position, isChecked));
    }

    /**
     * 更新照片列表
     *
     * @param photoModels
     */
    public void update(List<PhotoModel> photoModels) {
        // Keeps the caller's list itself rather than a copy.
        photos = photoModels;
        notifyDataSetChanged();
    }
}
