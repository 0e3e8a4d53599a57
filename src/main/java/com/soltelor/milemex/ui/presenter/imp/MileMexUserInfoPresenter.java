/*
 * Adds avatar actions to the user-page presenter by delegating each one. The delegate is attached
 * to the activity in the constructor, before any of these methods can run, because each of its
 * intent-starting methods goes through that activity.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.soltelor.milemex.ui.mvpview.MvpUserInfoView;
import com.umeng.comm.core.beans.CommUser;

import java.io.File;

/**
 * 我的社区主页: the profile, counts and follows of UserInfoPresenter, and the avatar change
 * (album or camera, crop, upload) passed straight to TakeUserIcoPhotoPresenter.
 */
public class MileMexUserInfoPresenter extends UserInfoPresenter {

    /**
     * Created with the presenter and shared by every delegate method, so the lazily fixed avatar
     * file is the same one across the camera, crop and upload steps.
     */
    private TakeUserIcoPhotoPresenter takeUserIcoPhotoPresenter = new TakeUserIcoPhotoPresenter();

    public MileMexUserInfoPresenter(Activity activity, MvpUserInfoView userInfoView, CommUser user) {
        super(activity, userInfoView, user);
        takeUserIcoPhotoPresenter.attach(activity);
    }

    public void updateUserLog(Bitmap photo) {
        takeUserIcoPhotoPresenter.updateUserLog(photo);
    }

    public void cropImageUriAfterKikat(Uri uri) {
        // Only the URI's path is kept; the delegate rebuilds it as a file URI for the crop intent
        // with request code 40.
        takeUserIcoPhotoPresenter.cropImageUriAfterKikat(new File(uri.getPath()));
    }

    public void cropImageUriAfterCamera(Uri uri) {
        // Same reduction to a path; the crop is started with request code 30.
        takeUserIcoPhotoPresenter.cropImageUriAfterCamera(new File(uri.getPath()));
    }

    public void selectImageUriFromCamera() {
        takeUserIcoPhotoPresenter.selectImageUriFromCamera();
    }

    public File getFiletwo() {
        return takeUserIcoPhotoPresenter.getFiletwo();
    }

    public void selectImageUri() {
        takeUserIcoPhotoPresenter.selectImageUri();
    }
}
