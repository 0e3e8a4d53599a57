/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: what the app
 * asks of the community. Every answer arrives on the main looper; a list answer names its next page
 * in nextPageUrl, which fetchNextPageData follows.
 */
package com.umeng.comm.core;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.FollowedUsersResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

public interface CommunitySDK {

    /** Logs the user in, creating the member on first login; stCode 0 is success. */
    void loginToUmengServer(Context context, CommUser user, LoginListener listener);

    void logout(Context context, LoginListener listener);

    /** Makes the image file at imagePath the logged-in user's avatar. */
    void updateUserProtrait(String imagePath, FetchListener<PortraitUploadResponse> listener);

    void fetchUserProfile(String uid, String source, FetchListener<ProfileResponse> listener);

    /** The places around location, nearest first. */
    void getLocationAddr(Location location, FetchListener<LocationResponse> listener);

    void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener);

    void deleteFeed(String feedId, FetchListener<SimpleResponse> listener);

    void fetchFeedWithId(String feedId, FetchListener<FeedItemResponse> listener);

    /** All feeds, newest first. */
    void fetchRealTimeFeed(FetchListener<FeedsResponse> listener);

    void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener);

    /** The feeds the user posted, newest first. */
    void fetchUserTimeLine(String uid, FetchListener<FeedsResponse> listener);

    /** The next page of any list answer, in the same response class. */
    <T extends AbsResponse<?>> void fetchNextPageData(String nextPageUrl, Class<T> responseClass,
            FetchListener<T> listener);

    void postLike(String feedId, FetchListener<SimpleResponse> listener);

    void postUnLike(String feedId, FetchListener<SimpleResponse> listener);

    /** Posts comment.text on the feed comment.feedId, replying to comment.replyUser if set. */
    void postComment(Comment comment, FetchListener<PostCommentResponse> listener);

    /** Deletes the comment; its writer or the feed's writer may. */
    void deleteComment(Comment comment, FetchListener<SimpleResponse> listener);

    /** The feed's comments, newest first. */
    void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener);

    void followUser(CommUser user, FetchListener<SimpleResponse> listener);

    void cancelFollowUser(CommUser user, FetchListener<SimpleResponse> listener);

    void fetchFollowedUser(String uid, FetchListener<FollowedUsersResponse> listener);

    void fetchFans(String uid, FetchListener<FansResponse> listener);

    /** The topics feeds were posted under, busiest first. */
    void fetchTopics(FetchListener<TopicResponse> listener);
}
