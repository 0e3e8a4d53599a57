/*
 * Fills a feed's image grid with one SimpleDraweeView per ImageItem, loading each item's
 * middle-size image. A tap sends the whole list and the tapped index to the FeedContentPresenter.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.FeedContentPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

/**
 * A feed's images in its grid; a tap opens the image browser at that image.
 */
public class FeedGridImgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private FeedContentPresenter mContentPresenter;
    private List<ImageItem> images;

    public FeedGridImgAdapter(Context context, FeedContentPresenter contentPresenter, List<ImageItem> images) {
        inflater = LayoutInflater.from(context);
        mContentPresenter = contentPresenter;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row layout's root is itself the SimpleDraweeView, so a recycled convertView is cast
        // directly and reused.
        SimpleDraweeView imgView = (SimpleDraweeView) convertView;
        if (imgView == null) {
            imgView = (SimpleDraweeView) inflater.inflate(R.layout.feed_grid_img_item_layout, parent, false);
        }
        imgView.setImageURI(Uri.parse(images.get(position).middleImageUrl));
        // The listener is replaced on every bind. A recycled view therefore opens the image
        // browser at its current position, not the one it was first built for.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentPresenter.jumpToImageBrowser(images, position);
            }
        });
        return imgView;
    }
}
