/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: hands out the
 * image picker, the community's own picker page (com.umeng.comm.ui.imagepicker.PhotoSelectorActivity).
 */
package com.umeng.comm.core.sdkmanager;

import android.app.Activity;
import android.content.Intent;

import com.umeng.comm.core.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerManager {

    /** the picker's answer: the picked image paths */
    public static final String EXTRA_PICKED_IMAGES = "umeng_comm_picked_images";
    /** the picker's input: the image paths already picked */
    public static final String EXTRA_SELECTED_IMAGES = "umeng_comm_selected_images";
    private static final String PICKER_ACTIVITY = "com.umeng.comm.ui.imagepicker.PhotoSelectorActivity";

    private static final ImagePickerManager sInstance = new ImagePickerManager();

    private final ImagePicker mPicker = new ImagePicker() {
        @Override
        public void jumpToPickImagesPage(Activity activity, ArrayList<String> selected) {
            Intent intent = new Intent().setClassName(activity, PICKER_ACTIVITY);
            intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selected);
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGES);
        }

        @Override
        public List<String> parsePickedImageList(Intent data) {
            List<String> picked = data == null ? null : data.getStringArrayListExtra(EXTRA_PICKED_IMAGES);
            return picked == null ? new ArrayList<String>() : picked;
        }
    };

    public static ImagePickerManager getInstance() {
        return sInstance;
    }

    public ImagePicker getCurrentSDK() {
        return mPicker;
    }
}
