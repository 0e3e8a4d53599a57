/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: an image on the
 * device and whether the user ticked it in the image picker.
 */
package com.umeng.comm.ui.imagepicker.model;

public class PhotoModel {

    private final String originalPath;
    private boolean checked;

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
