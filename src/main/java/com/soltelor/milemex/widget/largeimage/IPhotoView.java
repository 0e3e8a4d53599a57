/*
 * Contract for an image view that loads from a path or stream, reports the image size, and reads
 * or sets its scale.
 */
package com.soltelor.milemex.widget.largeimage;

import java.io.InputStream;

public interface IPhotoView {
    public void setImage(String imgFilePath);
    public void setImage(InputStream inputStream);
    public ImageScale getScale();
    public int getImageWidth();
    public int getImageHeight();
    public void setScale(float scale,float fromX,float fromY);
}
