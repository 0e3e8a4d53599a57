/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a topic that
 * feeds are posted under. Two topics are the same when their ids are.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {

    public String id;
    public String name;
    public String icon;
    public String desc;
    public int feedCount;

    public Topic() {
    }

    protected Topic(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        desc = in.readString();
        feedCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(desc);
        dest.writeInt(feedCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Topic && id != null && id.equals(((Topic) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
