/*
 * Opens a feed's images in the image browser at a chosen index, using the context that attach
 * sets.
 */
package com.soltelor.milemex.ui.presenter.imp;

import com.soltelor.milemex.dialog.ImageBrowserUtil;
import com.soltelor.milemex.ui.presenter.BasePresenter;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

/**
 * Feed内容的Presenter: opens a feed's images in the image browser.
 */
public class FeedContentPresenter extends BasePresenter {

    /**
     * Needs attach first, because mContext is null until then.
     */
    public void jumpToImageBrowser(List<ImageItem> images, int position) {
        ImageBrowserUtil.getInstance().jumpToImageBrowser(mContext, images, position);
    }
}
