package com.soltelor.milemex.ui.presenter.imp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.milemex.common.BitmapUtil;
import com.soltelor.milemex.ui.HomeActivity;

import java.io.File;

/**
 * The old home's avatar change, with the request codes HomeActivity answers: an album pick (50)
 * is cropped (10) and then saved; a pick that crops by itself after KitKat (40) and a camera photo
 * (30) are uploaded from the temp file at once. The upload goes to OSS through
 * TakeUserIcoPhotoPresenter, and the member's community login through the home presenter.
 */
public class AvatarPresenter {

    private HomeActivity mActivity;
    private TakeUserIcoPhotoPresenter takeUserIcoPhotoPresenter = new TakeUserIcoPhotoPresenter();
    private MileMexHomeActivityPresenter homePresenter;

    public AvatarPresenter(HomeActivity activity) {
        mActivity = activity;
        takeUserIcoPhotoPresenter.attach(activity);
        homePresenter = new MileMexHomeActivityPresenter(activity);
    }

    /**
     * The home was opened or opened again: the signed-in member logs in to the community.
     */
    public void handleIntent() {
        homePresenter.loginToCommunity();
    }

    public File getTempImageFile() {
        return takeUserIcoPhotoPresenter.getFiletwo();
    }

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 50);
    }

    public void selectImageAfterKitKat() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        putCropExtras(intent);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 40);
    }

    public void selectImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        mActivity.startActivityForResult(intent, 30);
    }

    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        putCropExtras(intent);
        intent.setDataAndType(uri, "image/*");
        mActivity.startActivityForResult(intent, 10);
    }

    /**
     * The cropped avatar at this Uri is uploaded.
     */
    public void saveAvatarUri(Uri uri) {
        uploadAvatar(BitmapUtil.decodeUriAsBitmap(mActivity, uri));
    }

    public void uploadAvatar(Bitmap bitmap) {
        takeUserIcoPhotoPresenter.updateUserLog(bitmap);
    }

    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}
