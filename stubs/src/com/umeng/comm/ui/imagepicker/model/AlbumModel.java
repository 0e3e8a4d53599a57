/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a folder of
 * images on the device, as the image picker lists it.
 */
package com.umeng.comm.ui.imagepicker.model;

public class AlbumModel {

    private final String name;
    private final int count;
    private final String recent;

    /** recent: the path of the folder's newest image */
    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }
}
