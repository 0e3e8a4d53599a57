/*
 * Holds one shared ImageBrowser dialog that pages through a list of ImageItem entries from a given
 * position. Each jump reuses the browser while it is still showing. Otherwise it builds a new one
 * against the passed Context, then loads the list and shows it. dismiss closes the browser only if
 * it is showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public class ImageBrowserUtil {
    private static ImageBrowserUtil instance;
    private ImageBrowser mImageBrowser;

    public static ImageBrowserUtil getInstance() {
        if (instance == null) {
            synchronized (ImageBrowserUtil.class) {
                if (instance == null) {
                    instance = new ImageBrowserUtil();
                }
            }
        }
        return instance;
    }

    public void jumpToImageBrowser(Context mContext, List<ImageItem> imgDataList, int position) {
        // While a browser is showing, the passed Context is ignored and the existing dialog just
        // receives the new list and position.
        if (mImageBrowser == null || !mImageBrowser.isShowing()) {
            mImageBrowser = new ImageBrowser(mContext);
        }
        mImageBrowser.setImageList(imgDataList, position);
        mImageBrowser.show();
    }

    public void jumpToImageBrowser(Context mContext, List<ImageItem> imgDataList, int position, boolean mPreView) {
        if (mImageBrowser == null || !mImageBrowser.isShowing()) {
            mImageBrowser = new ImageBrowser(mContext);
            // The preview flag is applied only to a freshly built browser; one that is already
            // showing keeps its earlier setting.
            mImageBrowser.setmPreView(mPreView);
        }
        mImageBrowser.setImageList(imgDataList, position);
        mImageBrowser.show();
    }

    public void dismiss() {
        if (mImageBrowser != null && mImageBrowser.isShowing()) {
            mImageBrowser.dismiss();
        }
    }
}
