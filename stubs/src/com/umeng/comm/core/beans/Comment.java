/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a comment on a
 * feed, optionally replying to another user. createTime is epoch milliseconds as a string.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

    public String id;
    public String feedId;
    public String text;
    public String createTime;
    public CommUser creator;
    public CommUser replyUser;
    public String replyCommentId;

    public Comment() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(feedId);
        dest.writeString(text);
        dest.writeString(createTime);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(replyUser, flags);
        dest.writeString(replyCommentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            Comment comment = new Comment();
            comment.id = in.readString();
            comment.feedId = in.readString();
            comment.text = in.readString();
            comment.createTime = in.readString();
            comment.creator = in.readParcelable(CommUser.class.getClassLoader());
            comment.replyUser = in.readParcelable(CommUser.class.getClassLoader());
            comment.replyCommentId = in.readString();
            return comment;
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && id != null && id.equals(((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
