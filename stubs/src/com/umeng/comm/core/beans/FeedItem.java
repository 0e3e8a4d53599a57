/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a feed (post) of
 * the community with its text, images, place, topics, @friends, likes and comments. publishTime is
 * epoch milliseconds as a string. Two feeds are the same when their ids are.
 */
package com.umeng.comm.core.beans;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Parcelable {

    public enum CATEGORY {
        NORMAL, FAVORITES
    }

    public String id;
    public String title;
    public String text;
    public String shareLink;
    public String publishTime;
    public String locationAddr;
    public String sourceFeedId;
    public FeedItem sourceFeed;
    public CommUser creator;
    public int likeCount;
    public int commentCount;
    public int forwardCount;
    public int status;
    public int type;
    public boolean isLiked;
    public boolean isRecommended;
    public CATEGORY category = CATEGORY.NORMAL;
    public List<Comment> comments = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<CommUser> atFriends = new ArrayList<>();
    public List<ImageItem> imageUrls = new ArrayList<>();
    public transient Bundle extraData = new Bundle();
    public transient Location location;

    public FeedItem() {
    }

    public List<ImageItem> getImages() {
        return imageUrls;
    }

    protected FeedItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        shareLink = in.readString();
        publishTime = in.readString();
        locationAddr = in.readString();
        sourceFeedId = in.readString();
        sourceFeed = in.readParcelable(FeedItem.class.getClassLoader());
        creator = in.readParcelable(CommUser.class.getClassLoader());
        likeCount = in.readInt();
        commentCount = in.readInt();
        forwardCount = in.readInt();
        status = in.readInt();
        type = in.readInt();
        isLiked = in.readInt() == 1;
        isRecommended = in.readInt() == 1;
        category = CATEGORY.valueOf(in.readString());
        in.readTypedList(comments, Comment.CREATOR);
        in.readTypedList(likes, Like.CREATOR);
        in.readTypedList(topics, Topic.CREATOR);
        in.readTypedList(atFriends, CommUser.CREATOR);
        in.readTypedList(imageUrls, ImageItem.CREATOR);
        extraData = in.readBundle(getClass().getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(shareLink);
        dest.writeString(publishTime);
        dest.writeString(locationAddr);
        dest.writeString(sourceFeedId);
        dest.writeParcelable(sourceFeed, flags);
        dest.writeParcelable(creator, flags);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(forwardCount);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeInt(isRecommended ? 1 : 0);
        dest.writeString(category.name());
        dest.writeTypedList(comments);
        dest.writeTypedList(likes);
        dest.writeTypedList(topics);
        dest.writeTypedList(atFriends);
        dest.writeTypedList(imageUrls);
        dest.writeBundle(extraData);
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof FeedItem && id != null && id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "FeedItem [id=" + id + ", text=" + text + "]";
    }
}
