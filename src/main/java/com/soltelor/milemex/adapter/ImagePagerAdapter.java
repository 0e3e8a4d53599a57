/*
 * Builds the full-screen pages of an image browser, one page per ImageItem held in mPaths.
 * instantiateItem inflates a page layout and wires it up in setupWidgets, and the page view itself
 * serves as the pager's key object. In preview mode a page is only the bare image view showing the
 * middle-size URL, with no buttons. Otherwise the page loads the middle-size image through Fresco,
 * offers save and show-original buttons, and records each original URL it loads so that cleanCache
 * can evict those URLs from Fresco's memory cache.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.ImageBrowserPresenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.comm.core.beans.ImageItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Page data in display order; a page position is an index into this list. The list is only
     * appended to or emptied, never replaced.
     */
    private final List<ImageItem> mPaths = new ArrayList<ImageItem>();
    ImageBrowserPresenter mPresenter;
    /**
     * Read each time a page is built, so changing it affects only pages created afterwards.
     */
    public boolean isPreView = false;

    /**
     * Original-image URLs loaded so far, in load order, with duplicates kept; cleanCache evicts
     * these from the memory cache.
     */
    private List<String> mCachedImagePath = new LinkedList<String>();
    private Context mContext;

    private DialogInterface.OnDismissListener mListener;
    private View.OnClickListener onClickListener;

    /**
     * One builder is shared by all pages, so each displayImage call sets the same options again on
     * it before build().
     */
    GenericDraweeHierarchyBuilder builder;

    public ImagePagerAdapter(Context context) {
        mContext = context;
        builder = new GenericDraweeHierarchyBuilder(context.getResources());
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the right match.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created lazily from the container's context on the first page, before any save button is
        // wired, so save clicks always find a presenter.
        if (mPresenter == null) {
            mPresenter = new ImageBrowserPresenter(container.getContext());

        }
        View view = createView(container, mPaths.get(position));
        // The page fills the pager on both axes.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private View createView(ViewGroup parent, final ImageItem imageItem) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent for its layout params but not attached, because
        // instantiateItem attaches it.
        View rootView = inflater.inflate(R.layout.dialog_img_browser_item_layout, parent, false);
        return setupWidgets(rootView, imageItem);
    }

    private View setupWidgets(View rootView, final ImageItem imageItem) {
        final SimpleDraweeView imageView = (SimpleDraweeView) rootView
                .findViewById(R.id.imagebrowser_view);
        View resultView = imageView;
        final String middleImgUrl = imageItem.middleImageUrl;
        View saveView = rootView.findViewById(R.id.save_img_tv);

        // In preview the image view is detached from its root first, since instantiateItem adds
        // the returned view to the container and a view can have only one parent. The middle-size
        // image is then set directly, without the placeholder and progress hierarchy.
        if (isPreView) {
            ((ViewGroup) rootView).removeView(imageView);
            saveView.setVisibility(View.GONE);
            Uri imgUri = Uri.parse(middleImgUrl);
            imageView.setImageURI(imgUri);
        } else {
            // With no listener set, the page root gets no click handler.
            if (onClickListener != null) {
                rootView.setOnClickListener(onClickListener);
            }
            saveView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Always saves the middle-size URL, even after the original has been shown.
                    mPresenter.saveImage(middleImgUrl);
                }
            });
            View orginalView = rootView.findViewById(R.id.origin_img_tv);
            orginalView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reloads the same view with the original URL, which also records that URL for
                    // later eviction.
                    displayImage(imageView, imageItem, true);
                }
            });
            // Pages first show the middle-size image; the original is loaded only on request.
            displayImage(imageView, imageItem, false);
            resultView = rootView;
        }
        return resultView;
    }

    /**
     * Picks the original or middle-size URL, records original URLs only, then sets a fresh
     * hierarchy and controller on the view.
     */
    private void displayImage(SimpleDraweeView imageView, ImageItem image, boolean originImage) {
        String originImageUrl;
        if (originImage) {
            originImageUrl = image.originImageUrl;
        } else {
            originImageUrl = image.middleImageUrl;
        }
        if (originImage) {
            storeImageItemMd5(originImageUrl);
        }

        // Fades in over 300 ms, with a fit-centre placeholder and a progress bar shown while
        // loading.
        GenericDraweeHierarchy hierarchy = builder
                .setFadeDuration(300)
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.recommond_default_img), ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new ProgressBarDrawable())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        imageView.setHierarchy(hierarchy);

        Uri imgUri = Uri.parse(originImageUrl);
        ImageRequest request;
        // Auto-rotation turns the image according to its EXIF orientation.
        request = ImageRequestBuilder.newBuilderWithSource(imgUri).setAutoRotateEnabled(true).build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(imageView.getController())
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setController(controller);
    }

    private void storeImageItemMd5(String originPath) {
        mCachedImagePath.add(originPath);
    }

    /**
     * Empties the pages and refreshes the pager first, then evicts every recorded original URL
     * from Fresco's memory cache.
     */
    public void cleanCache() {
        mPaths.clear();
        notifyDataSetChanged();
        clearImageCache();

    }

    /**
     * Each recorded URL is evicted from the memory cache. The recorded list is never cleared, so
     * later calls go over the same URLs again.
     */
    private void clearImageCache() {
        for (String md5 : mCachedImagePath) {
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(md5));
        }
    }

    public void setmListener(DialogInterface.OnDismissListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Appends to the existing pages rather than replacing them, so repeated calls can add the same
     * items twice.
     */
    public void addImagePaths(List<ImageItem> paths) {
        mPaths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
