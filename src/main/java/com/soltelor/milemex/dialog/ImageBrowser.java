/*
 * Full-screen dialog that pages through a list of images and keeps a "position/total" label in
 * step with the pager. The constructor wires the pager to an ImagePagerAdapter and registers the
 * dialog as the adapter's click listener and the pager's page-change listener. It also clears the
 * adapter's cache whenever the dialog closes. Callers load pictures through setImageList, which
 * refills the adapter, jumps without animation and refreshes the label itself.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.milemex.adapter.ImagePagerAdapter;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

/**
 * Full-screen pager over a feed's images with "n/total" above them. A tap on an image closes it;
 * in preview mode only the middle-size images show.
 */
public class ImageBrowser extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView indexView;
    private ImagePagerAdapter mAdapter;

    public ImageBrowser(Context context) {
        super(context, R.style.dialog_untran);
        setContentView(R.layout.dialog_img_browser_layout);
        mViewPager = (ViewPager) findViewById(R.id.img_browser_pager);
        indexView = (TextView) findViewById(R.id.img_browser_index);
        mAdapter = new ImagePagerAdapter(context);
        mAdapter.setOnClickListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every kind of dismiss (tap, back key or a direct dismiss call), so the
                // adapter is emptied however the dialog closes.
                mAdapter.cleanCache();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog windows wrap their content by default; matching the parent in both directions
        // makes the pager cover the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public void setmPreView(boolean preView) {
        mAdapter.isPreView = preView;
    }

    /**
     * Shows images from position on; a list already shown is replaced.
     */
    public void setImageList(List<ImageItem> images, int position) {
        // Clearing first stops the new images from being appended after the old ones.
        mAdapter.cleanCache();
        mAdapter.addImagePaths(images);
        mViewPager.setCurrentItem(position, false);
        // setCurrentItem tells listeners only when the page actually changes, so reopening at the
        // same index would leave a stale label without this direct call.
        onPageSelected(position);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onPageSelected(int position) {
        // Reads the count at call time. For example, position 0 with 5 images shows "1/5".
        indexView.setText((position + 1) + "/" + mAdapter.getCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
