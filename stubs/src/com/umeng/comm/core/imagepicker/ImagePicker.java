/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the page where
 * the user picks the images of a feed. It answers the activity with request code
 * REQUEST_PICK_IMAGES.
 */
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface ImagePicker {

    int REQUEST_PICK_IMAGES = 3768;

    /** Opens the picker with the images in selected already ticked. */
    void jumpToPickImagesPage(Activity activity, ArrayList<String> selected);

    /** The image paths picked, from the picker's answer. */
    List<String> parsePickedImageList(Intent data);
}
