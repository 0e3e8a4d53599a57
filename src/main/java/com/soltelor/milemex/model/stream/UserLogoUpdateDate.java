/*
 * Immutable pair of a bitmap and the name to upload it under, both fixed in the constructor; it
 * keeps the given bitmap reference.
 */
package com.soltelor.milemex.model.stream;

import android.graphics.Bitmap;

/**
 * 待上传的头像：图片和上传用的文件名
 */
public class UserLogoUpdateDate {
    private String fileName;
    private Bitmap icBitmap;

    public UserLogoUpdateDate(String fileName, Bitmap icBitmap) {
        this.fileName = fileName;
        this.icBitmap = icBitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getIcBitmap() {
        return icBitmap;
    }
}
