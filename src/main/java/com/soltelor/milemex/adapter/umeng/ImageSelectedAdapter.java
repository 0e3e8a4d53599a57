/*
 * Feeds a BaseAdapter with selected images. Each entry is a file path, and the marker string
 * 'add_image_path_sample' stands for the add-image cell. Real paths load through Fresco, scaled
 * down to a sixth of the screen width, and show a delete icon; the marker shows a bundled drawable
 * and hides the icon. Tapping delete records the position and opens a two-button dialog with this
 * adapter as its listener. Confirming removes that entry and appends the marker again if it is
 * missing.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectedAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Final, so getDataSource always returns this same list object; updates clear it and refill it
     * in place.
     */
    protected final List<String> mDataSet = new ArrayList<String>();

    protected LayoutInflater inflater;

    /**
     * Set when a delete icon is tapped and read when the dialog's right button confirms, because
     * the dialog click carries no position.
     */
    protected int deletePosition;
    protected ResizeOptions resizeOptions;
    protected int imgSize;

    public ImageSelectedAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        //图片大小
        imgSize =((MileMexApplication)mContext.getApplicationContext()).getScreenWidth()/6;
        resizeOptions = new ResizeOptions(imgSize,imgSize);
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public String getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * 增加数据到第一个位置
     *
     * @param t
     */
    public void addToFirst(String t) {
        mDataSet.add(0, t);
        notifyDataSetChanged();
    }

    /**
     * 删除某一项
     *
     * @param t
     */
    public void removeItem(String t) {
        if (t != null) {
            mDataSet.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据源
     */
    public List<String> getDataSource() {
        return mDataSet;
    }

    /**
     * 更新listview数据
     *
     * @param lists
     */
    public void updateListViewData(List<String> lists) {
        // A null or empty list clears the data, and the change is notified as for any other.
        mDataSet.clear();
        if (!CommonUtils.isListEmpty(lists)) {
            mDataSet.addAll(lists);
        }
        Log.d("", "updating listview");
        notifyDataSetChanged();
        Log.d("", "updated listview");
    }

    /**
     * 添加数据
     *
     * @param t
     */
    public void addData(String t) {
        if (t != null) {
            mDataSet.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据
     *
     * @param lists
     */
    public void addData(List<String> lists) {
        if (!CommonUtils.isListEmpty(lists)) {
            mDataSet.addAll(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder kept in the row's tag, so findViewById runs only for newly inflated
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_post_feed_selectimg_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path = getItem(position);
        // The marker test calls equals on the path, so every entry must be non-null.
        if(!path.equals("add_image_path_sample")){
            displayImage(viewHolder, position, path);
        }else{
            showDeleteImage(viewHolder,R.drawable.umeng_comm_add_image);
        }
        return convertView;
    }


    private void displayImage(final ViewHolder viewHolder, int position, String imagePath) {
        viewHolder.deleteImg.setVisibility(View.VISIBLE);
        // Paths are local files, so they are turned into file URIs for Fresco.
        Uri uri = Uri.fromFile(new File(imagePath));

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled row shows a new image.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.selectImg.getController())
                .setImageRequest(request)
                .build();
        viewHolder.selectImg.setController(controller);
        viewHolder.deleteImg.setTag(R.id.usercenter_carlist_click, position);
        viewHolder.deleteImg.setOnClickListener(this);
    }

    private void showDeleteImage(final ViewHolder viewHolder, int res) {
        StringBuffer sb = new StringBuffer("res://").append(mContext.getPackageName()).append("/").append(res);
        String imgUrl = sb.toString();
        Uri uri = Uri.parse(imgUrl);
        viewHolder.selectImg.setImageURI(uri);
        // The add cell has no delete icon, so a recycled row that previously showed a photo must
        // hide it here.
        viewHolder.deleteImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.umeng_comm_image_delete:
                deletePosition = (int)(v.getTag(R.id.usercenter_carlist_click));
                CommonDialogUtil.getInstance().showMessage(mContext, this, mContext.getString(R.string.umeng_comm_delete_photo),"取消","确定");
                break;
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                // Removes by index, not by value. The marker is appended only when it is absent,
                // so deleting from a set without the add cell brings the cell back at the end, and
                // the cell is never duplicated.
                getDataSource().remove(deletePosition);
                if(!mDataSet.contains("add_image_path_sample")){
                    mDataSet.add("add_image_path_sample");
                }
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    class ViewHolder {
        public View itemView;
        public SimpleDraweeView selectImg;
        public ImageView deleteImg;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.selectImg = (SimpleDraweeView) itemView.findViewById(R.id.umeng_comm_image_selected);
            this.deleteImg = (ImageView) itemView.findViewById(R.id.umeng_comm_image_delete);
        }
    }

}
