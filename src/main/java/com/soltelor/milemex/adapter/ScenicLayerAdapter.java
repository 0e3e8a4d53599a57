/*
 * Shows the images of one scenic layer screen, one per row, inside parallax group views. It
 * prefers a copy already unpacked on local storage and otherwise downloads the image through
 * Fresco. onBindViewHolder gets the image for a position from scenicLayerScreen and looks for a
 * local file with getImgExitsOnSdPath. It then either sets a file Uri or builds a Fresco
 * controller with this adapter as its listener. Each ViewHolder creates its own drawee view and
 * adds it, bottom-aligned, to the row. The context must be an Activity, because both the adapter
 * and the holder cast it to read the screen height.
 */
package com.soltelor.milemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.model.routedetail.ScenicLayerImage;
import com.soltelor.milemex.model.routedetail.ScenicLayerScreen;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.parallaxscrollview.ParallaxGroupView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milemex.common.FileUtil;
import com.milemex.common.SdCardUtils;

import java.io.File;

/**
 *      景观图层页面的Adapter
 */
public class ScenicLayerAdapter extends RecyclerView.Adapter<ScenicLayerAdapter.ViewHolder> implements ControllerListener<ImageInfo> {

    private final String TAG = ScenicLayerAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private ScenicLayerScreen scenicLayerScreen;
    private Context context;
    private MileMexApplication mileMexApplication;
    private int screenWidth;
    private int screenHeight;

    private RecyclerView.LayoutParams layerParams;

    public ScenicLayerAdapter(Context context, ScenicLayerScreen scenicLayerScreen) {
        inflater = LayoutInflater.from(context);
        this.scenicLayerScreen = scenicLayerScreen;
        this.context = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        screenWidth = mileMexApplication.getScreenWidth();
        screenHeight = mileMexApplication.getScreenHeight((Activity)context);
        layerParams = new RecyclerView.LayoutParams(screenWidth, screenHeight * 2 / 3);
    }

    @Override
    public ScenicLayerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        // The layout root must be a ParallaxGroupView, or this cast fails.
        ParallaxGroupView view = (ParallaxGroupView) inflater.inflate(R.layout.sceniclayer_viewpage_item, null, false);
        ViewHolder viewHolder = new ViewHolder(context, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScenicLayerAdapter.ViewHolder viewHolder, int position) {
        ScenicLayerImage scenicLayerImage = scenicLayerScreen.getScenicLayerImage(position);
        // When scenicLayerScreen has no image for this position, the holder is not changed.
        if(scenicLayerImage != null) {
            SimpleDraweeView imageViews = viewHolder.getImageView();
            if(TextUtils.isEmpty(scenicLayerImage.getImgOriginal())) {
                // An empty path clears the view by setting a null bitmap.
                imageViews.setImageBitmap(null);
            } else {
                // The local file is checked first, and the network is used only when no unpacked
                // copy exists.
                File imgFile = getImgExitsOnSdPath(scenicLayerImage.getImgOriginal());
                if(imgFile == null) {
                    String imgUrl = FileUtil.connectFilePath("http://api.example", scenicLayerImage.getImgOriginal());
                    Log.d("路线图片下载地址", imgUrl);
                    Uri uri = Uri.parse(imgUrl);
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setTapToRetryEnabled(false)
                            .setOldController(imageViews.getController());
                    // This adapter receives the load callbacks. Only onFinalImageSet does
                    // anything, and it logs the quality info.
                    DraweeController draweeController = builder.setControllerListener(this).build();
                    imageViews.setController(draweeController);
                } else {
                    // A local hit is shown straight from the file Uri, without a listener.
                    Uri uri = Uri.fromFile(imgFile);
                    imageViews.setImageURI(uri);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return scenicLayerScreen == null ? 0 : scenicLayerScreen.getScenicLayerImageSize();
    }

    /**
     * The holder is an inner class because its fields read mileMexApplication from the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This initializer runs before the constructor body, using the screen width from the
         * adapter's application object.
         */
        private int screenWidth = mileMexApplication.getScreenWidth();
        private int screenHeight;
        private final RecyclerView.LayoutParams params;

        private RelativeLayout.LayoutParams imageParams;

        final SimpleDraweeView imageView1;

        public ViewHolder (Context context, ParallaxGroupView view) {
            super(view);
            screenHeight = mileMexApplication.getScreenHeight((Activity)context);
            // The row height is screenWidth*866/750. For example, 750 gives 866 and 1080 gives
            // 935280/750 = 1247 after integer division.
            params = new RecyclerView.LayoutParams(screenWidth, screenWidth * 866 / 750);
            // The image has the same size as the row, and ALIGN_PARENT_BOTTOM pins it to the row's
            // bottom edge.
            imageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 866 / 750);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
            imageView1 = new SimpleDraweeView(context);
            imageView1.setLayoutParams(imageParams);
            view.addView(imageView1);
            imageView1.setScaleType(ImageView.ScaleType.FIT_END);
            // A drawee draws through its hierarchy, so FIT_END is set there as well as on the
            // view. The image scales to fit and sits at the end edge.
            imageView1.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);
        }

        public SimpleDraweeView getImageView() {
            return imageView1;
        }
    }

    /**
     * Returns a file only when the SD card is available and the file exists at the app path plus
     * Milemex/Scenic/unZipFiles/ plus the image's relative path. Otherwise it returns null, which
     * sends onBindViewHolder to the network.
     */
    private File getImgExitsOnSdPath(String imgUrl) {
        File file = null;
        if(SdCardUtils.isSDCardAvailable()) {
            String sdPath = FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(context), "Milemex/Scenic/unZipFiles/");
            String imgFilePath = FileUtil.connectFilePath(sdPath, imgUrl);
            file = new File(imgFilePath);
            if(!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // imageInfo is checked for null before its quality info is read and logged.
        if(imageInfo != null) {
            Log.d("------地址------", imageInfo.getQualityInfo().toString());
        }
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    @Override
    public void onRelease(String id) {

    }
}
