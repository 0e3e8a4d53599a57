/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a member of the
 * community kept by the stand-in. Two users are the same when their ids are.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommUser implements Parcelable {

    public enum Gender {
        MALE, FEMALE
    }

    public enum Permisson {
        NORMAL, ADMIN, SUPPER_ADMIN
    }

    public String id;
    public String name;
    public String iconUrl;
    public Gender gender = Gender.MALE;
    public Source source = Source.SELF_ACCOUNT;
    public Permisson permisson = Permisson.NORMAL;
    public int fansCount;
    public int feedCount;
    public int followCount;
    public boolean isFollowed;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    protected CommUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        gender = Gender.valueOf(in.readString());
        source = Source.valueOf(in.readString());
        permisson = Permisson.valueOf(in.readString());
        fansCount = in.readInt();
        feedCount = in.readInt();
        followCount = in.readInt();
        isFollowed = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(gender.name());
        dest.writeString(source.name());
        dest.writeString(permisson.name());
        dest.writeInt(fansCount);
        dest.writeInt(feedCount);
        dest.writeInt(followCount);
        dest.writeInt(isFollowed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            return new CommUser(in);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof CommUser && id != null && id.equals(((CommUser) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CommUser [id=" + id + ", name=" + name + "]";
    }
}
