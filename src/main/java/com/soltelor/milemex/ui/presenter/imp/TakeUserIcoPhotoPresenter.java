/*
 * Starts the system activities for picking, shooting and cropping an avatar, keeps the results in
 * one shared file, and uploads a bitmap to OSS. The caller's activity receives each result under
 * the request code used here and must start the next step itself: pick or shoot, then the matching
 * crop method, then updateUserLog with the cropped bitmap. attach must come first, since every
 * method reaches the activity.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.model.stream.UserLogoUpdateDate;

import java.io.File;

/**
 * The home screen's avatar change: picked from the album (request 50) or taken with the camera
 * (10), cropped into the avatar file (40 after the album, 30 after the camera) and uploaded to
 * OSS; the result comes as an UpdateLogoResponse on the EventBus.
 */
public class TakeUserIcoPhotoPresenter {

    /**
     * Set by attach and never cleared here; used to start intents, find the app file path and
     * reach the Application.
     */
    private Activity mActivity;
    /** 拍照和裁剪后的头像文件 */
    private File filetwo;

    public void attach(Activity activity) {
        mActivity = activity;
    }

    /**
     * Created lazily, so it needs attach to have supplied the activity used to find the app file
     * path. The camera output and the crop output both point at this one file, so each step
     * overwrites what the previous one wrote.
     */
    public File getFiletwo() {
        if (filetwo == null) {
            filetwo = new File(GlobalDataUtil.getInstance().getAppFilePath(mActivity), "user_ico.jpg");
        }
        return filetwo;
    }

    public void selectImageUri() {
        // ACTION_PICK on the external images collection, narrowed to image MIME types; the chosen
        // image's URI arrives in the activity's result.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 50);
    }

    public void selectImageUriFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes the camera write the full image to the avatar file instead of returning only a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFiletwo()));
        mActivity.startActivityForResult(intent, 10);
    }

    public void cropImageUriAfterKikat(File file) {
        cropImageUri(Uri.fromFile(file), 40);
    }

    public void cropImageUriAfterCamera(File file) {
        cropImageUri(Uri.fromFile(file), 30);
    }

    public void cropImageUri(Uri uri, int requestCode) {
        // A crop action given as a plain string rather than an SDK constant; the extras from
        // putCropExtras shape the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** A square 300 x 300 JPEG crop, written to the avatar file. */
    public void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the cropped image is not carried in the result intent but
        // written to the EXTRA_OUTPUT file set next.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFiletwo()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * 上传头像
     */
    public void updateUserLog(Bitmap photo) {
        // A null bitmap ends the call silently, with no upload and no callback.
        if (photo == null) {
            return;
        }
        MileMexApplication application = (MileMexApplication) mActivity.getApplication();
        // The member id is both the owner passed to the upload and the prefix of the object name,
        // so member 42 gives "42_<millis>.jpg" and each upload gets a new name.
        String memberId = String.valueOf(application.getUser_2().getMemberId());
        // The bucket is looked up from the application's OSS service for "milemex";
        // "updateMemberIcon" and null are passed on to uploadUserIcoToOss unchanged.
        UserInfoDao.uploadUserIcoToOss(new UserLogoUpdateDate(memberId + "_" + System.currentTimeMillis() + ".jpg", photo),
                "updateMemberIcon", null, memberId, application.getOssService(),
                GlobalDataUtil.getInstance().getOssBucket(application.getOssService(), "milemex"));
    }
}
