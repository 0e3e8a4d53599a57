package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照的Presenter: takes a photo with the camera app into a file of its own (result code 123),
 * then hands the photo to the gallery.
 */
public class TakePhotoPresenter {

    private Activity mActivity;
    private File mPhotoFile;

    public void attach(Activity activity) {
        mActivity = activity;
    }

    public void detach() {
        mActivity = null;
    }

    public void takePhoto() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "milemex");
        dir.mkdirs();
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        mActivity.startActivityForResult(intent, 123);
    }

    /**
     * Returns the path of the photo taken last.
     */
    public String updateImageToMediaLibrary() {
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mPhotoFile)));
        return mPhotoFile.getAbsolutePath();
    }
}
