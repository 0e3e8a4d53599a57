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
        takeUserIcoPhotoPresenter.selectImageUri();
    }

    public void selectImageAfterKitKat() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        takeUserIcoPhotoPresenter.putCropExtras(intent);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 40);
    }

    public void selectImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        mActivity.startActivityForResult(intent, 30);
    }

    public void cropImage(Uri uri) {
        takeUserIcoPhotoPresenter.cropImageUri(uri, 10);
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
}
