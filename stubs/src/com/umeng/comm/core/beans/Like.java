/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a user's like
 * of a feed.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Like implements Parcelable {

    public String id;
    public CommUser creator;

    public Like() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(creator, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel in) {
            Like like = new Like();
            like.id = in.readString();
            like.creator = in.readParcelable(CommUser.class.getClassLoader());
            return like;
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
