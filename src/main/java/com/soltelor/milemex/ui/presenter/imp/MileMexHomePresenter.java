/*
 * Activity presenter whose lifecycle hooks do nothing. The constructor attaches a
 * TakeUserIcoPhotoPresenter to the given activity, and each photo method forwards to it unchanged,
 * so all avatar-photo state lives in that delegate.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.soltelor.milemex.ui.presenter.BaseActivityPresenter;

import java.io.File;

public class MileMexHomePresenter implements BaseActivityPresenter{

    /**
     * Created with the field, so it exists before the constructor attaches the activity; every
     * forwarding method depends on that attach.
     */
    private TakeUserIcoPhotoPresenter takeUserIcoPhotoPresenter = new TakeUserIcoPhotoPresenter();

    public MileMexHomePresenter(Activity activity) {
        takeUserIcoPhotoPresenter.attach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


    public void updateUserLog(Bitmap photo){
        takeUserIcoPhotoPresenter.updateUserLog(photo);
    }
    public void cropImageUriAfterKikat(File mFile){
        takeUserIcoPhotoPresenter.cropImageUriAfterKikat(mFile);
    }

    public void cropImageUriAfterCamera(File mFile){
        takeUserIcoPhotoPresenter.cropImageUriAfterCamera(mFile);
    }

    public void selectImageUriFromCamera(){
        takeUserIcoPhotoPresenter.selectImageUriFromCamera();
    }
    public File getFiletwo(){
        return takeUserIcoPhotoPresenter.getFiletwo();
    }
    public void selectImageUri(){
        takeUserIcoPhotoPresenter.selectImageUri();
    }
}
