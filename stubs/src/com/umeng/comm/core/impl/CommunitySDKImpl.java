/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the community
 * itself, kept in the app process and saved as JSON in the app's files. It holds the members, who
 * follows whom, the feeds with their likes and comments, and the topics feeds were posted under.
 * It starts empty; answers are computed from it for the logged-in member and arrive on the main
 * looper.
 */
package com.umeng.comm.core.impl;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.imageloader.cache.ImageCache;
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
import com.umeng.comm.core.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunitySDKImpl implements CommunitySDK {

    /** sent to the app when a member has logged in */
    public static final String ACTION_LOGIN_SUCCESS = "umeng.community.login.success";
    /** status of a login that worked */
    public static final int LOGIN_OK = 0;

    private static final String TAG = "CommunitySDKImpl";
    private static final String PAGE_SCHEME = "umeng-comm://";
    private static final int PAGE_SIZE = 20;

    private static final String LIST_REALTIME = "realtime";
    private static final String LIST_TOPIC = "topic";
    private static final String LIST_TIMELINE = "timeline";
    private static final String LIST_COMMENTS = "comments";
    private static final String LIST_FANS = "fans";
    private static final String LIST_FOLLOWINGS = "followings";
    private static final String LIST_TOPICS = "topics";

    /** What the community holds; feeds store their creators, likers and commenters by id only. */
    static class Store {
        Map<String, CommUser> users = new LinkedHashMap<>();
        Map<String, List<String>> followings = new HashMap<>();
        List<FeedItem> feeds = new ArrayList<>();
        Map<String, Topic> topics = new LinkedHashMap<>();
        long lastId;
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private final File mFile;
    private Store mStore;

    CommunitySDKImpl(Context context) {
        mContext = context;
        ImageCache.mContext = context;
        CommConfig.getConfig().loginedUser = new CommUser("");
        DatabaseAPI.getInstance().clear();
        mFile = new File(context.getFilesDir(), "umeng_comm_community.json");
        mStore = load();
    }

    Context getContext() {
        return mContext;
    }

    // ---------------------------------------------------------------- members and login

    @Override
    public void loginToUmengServer(Context context, final CommUser user, final LoginListener listener) {
        // Creates or updates the member only in the local store and never contacts a server,
        // unlike the Umeng SDK, whose login goes to the Umeng community server.
        listener.onStart();
        if (user == null || TextUtils.isEmpty(user.id)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(AbsResponse.ERR_INVALID, user);
                }
            });
            return;
        }
        CommUser member = mStore.users.get(user.id);
        if (member == null) {
            member = new CommUser(user.id);
            mStore.users.put(user.id, member);
        }
        if (!TextUtils.isEmpty(user.name)) {
            member.name = user.name;
        }
        if (!TextUtils.isEmpty(user.iconUrl)) {
            member.iconUrl = user.iconUrl;
        }
        if (user.gender != null) {
            member.gender = user.gender;
        }
        if (user.source != null) {
            member.source = user.source;
        }
        save();
        final CommUser logined = outUser(user.id);
        CommConfig.getConfig().loginedUser = logined;
        mContext.sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS).setPackage(mContext.getPackageName()));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(LOGIN_OK, logined);
            }
        });
    }

    @Override
    public void logout(Context context, final LoginListener listener) {
        CommConfig.getConfig().loginedUser = new CommUser("");
        if (listener != null) {
            listener.onStart();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(LOGIN_OK, null);
                }
            });
        }
    }

    @Override
    public void updateUserProtrait(String imagePath, FetchListener<PortraitUploadResponse> listener) {
        // The icon becomes the local image path as a file URI and nothing is uploaded, unlike the
        // Umeng SDK, which uploads the portrait and answers with the server's image URL.
        PortraitUploadResponse response = new PortraitUploadResponse();
        String me = loginId();
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (TextUtils.isEmpty(imagePath)) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            String iconUrl = toUri(imagePath);
            mStore.users.get(me).iconUrl = iconUrl;
            save();
            CommConfig.getConfig().loginedUser.iconUrl = iconUrl;
            response.result = iconUrl;
        }
        answer(listener, response);
    }

    @Override
    public void fetchUserProfile(String uid, String source, FetchListener<ProfileResponse> listener) {
        ProfileResponse response = new ProfileResponse();
        if (uid != null && mStore.users.containsKey(uid)) {
            response.result = outUser(uid);
        } else {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        }
        answer(listener, response);
    }

    @Override
    public void followUser(CommUser user, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (user == null || TextUtils.isEmpty(user.id) || me.equals(user.id)) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            if (!mStore.users.containsKey(user.id)) {
                CommUser member = new CommUser(user.id);
                member.name = user.name;
                member.iconUrl = user.iconUrl;
                mStore.users.put(user.id, member);
            }
            List<String> followed = followings(me);
            if (!followed.contains(user.id)) {
                followed.add(user.id);
            }
            save();
            response.result = user.id;
        }
        answer(listener, response);
    }

    @Override
    public void cancelFollowUser(CommUser user, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (user == null || TextUtils.isEmpty(user.id)) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            followings(me).remove(user.id);
            save();
            response.result = user.id;
        }
        answer(listener, response);
    }

    @Override
    public void fetchFollowedUser(String uid, FetchListener<FollowedUsersResponse> listener) {
        answer(listener, page(LIST_FOLLOWINGS, uid, 0, FollowedUsersResponse.class));
    }

    @Override
    public void fetchFans(String uid, FetchListener<FansResponse> listener) {
        answer(listener, page(LIST_FANS, uid, 0, FansResponse.class));
    }

    // ---------------------------------------------------------------- places

    @Override
    public void getLocationAddr(Location location, FetchListener<LocationResponse> listener) {
        LocationResponse response = new LocationResponse();
        List<LocationItem> items = new ArrayList<>();
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 10);
                if (addresses != null) {
                    for (Address address : addresses) {
                        String detail = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                        String description = !TextUtils.isEmpty(address.getFeatureName())
                                ? address.getFeatureName() : detail;
                        if (!TextUtils.isEmpty(description)) {
                            items.add(LocationItem.makeLocationItem(description, detail, location));
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "geocoder failed: " + e);
            }
        }
        response.result = items;
        answer(listener, response);
    }

    // ---------------------------------------------------------------- feeds

    @Override
    public void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener) {
        FeedItemResponse response = new FeedItemResponse();
        String me = loginId();
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (feed == null) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            FeedItem stored = copy(feed, FeedItem.class);
            stored.id = nextId();
            stored.publishTime = String.valueOf(System.currentTimeMillis());
            stored.creator = new CommUser(me);
            stored.sourceFeed = null;
            stored.likes = new ArrayList<>();
            stored.comments = new ArrayList<>();
            stored.isLiked = false;
            stored.likeCount = 0;
            stored.commentCount = 0;
            stored.forwardCount = 0;
            for (ImageItem image : stored.imageUrls) {
                image.originImageUrl = toUri(image.originImageUrl);
                if (TextUtils.isEmpty(image.middleImageUrl)) {
                    image.middleImageUrl = image.originImageUrl;
                }
                if (TextUtils.isEmpty(image.thumbnail)) {
                    image.thumbnail = image.middleImageUrl;
                }
            }
            for (Topic topic : stored.topics) {
                if (TextUtils.isEmpty(topic.id)) {
                    topic.id = topicIdByName(topic.name);
                }
                Topic known = mStore.topics.get(topic.id);
                if (known == null) {
                    mStore.topics.put(topic.id, copy(topic, Topic.class));
                } else if (TextUtils.isEmpty(known.name)) {
                    known.name = topic.name;
                }
            }
            List<CommUser> friends = new ArrayList<>();
            for (CommUser friend : stored.atFriends) {
                friends.add(mStore.users.containsKey(friend.id) ? new CommUser(friend.id) : friend);
            }
            stored.atFriends = friends;
            mStore.feeds.add(0, stored);
            save();
            response.result = outFeed(stored);
            response.result.location = feed.location;
        }
        answer(listener, response);
    }

    @Override
    public void deleteFeed(String feedId, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        FeedItem stored = findFeed(feedId);
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (stored == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else if (!me.equals(stored.creator.id)
                && mStore.users.get(me).permisson == CommUser.Permisson.NORMAL) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            mStore.feeds.remove(stored);
            save();
            response.result = feedId;
        }
        answer(listener, response);
    }

    @Override
    public void fetchFeedWithId(String feedId, FetchListener<FeedItemResponse> listener) {
        FeedItemResponse response = new FeedItemResponse();
        FeedItem stored = findFeed(feedId);
        if (stored == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else {
            response.result = outFeed(stored);
        }
        answer(listener, response);
    }

    @Override
    public void fetchRealTimeFeed(FetchListener<FeedsResponse> listener) {
        answer(listener, page(LIST_REALTIME, "", 0, FeedsResponse.class));
    }

    @Override
    public void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener) {
        answer(listener, page(LIST_TOPIC, topicId, 0, FeedsResponse.class));
    }

    @Override
    public void fetchUserTimeLine(String uid, FetchListener<FeedsResponse> listener) {
        answer(listener, page(LIST_TIMELINE, uid, 0, FeedsResponse.class));
    }

    @Override
    public <T extends AbsResponse<?>> void fetchNextPageData(String nextPageUrl, Class<T> responseClass,
            FetchListener<T> listener) {
        int query = nextPageUrl == null ? -1 : nextPageUrl.lastIndexOf("?page=");
        int slash = nextPageUrl == null ? -1 : nextPageUrl.indexOf('/', PAGE_SCHEME.length());
        if (query < 0 || slash < 0 || slash > query || !nextPageUrl.startsWith(PAGE_SCHEME)) {
            T response = newResponse(responseClass);
            response.errCode = AbsResponse.ERR_INVALID;
            answer(listener, response);
            return;
        }
        String list = nextPageUrl.substring(PAGE_SCHEME.length(), slash);
        String arg = Uri.decode(nextPageUrl.substring(slash + 1, query));
        int page = Integer.parseInt(nextPageUrl.substring(query + "?page=".length()));
        answer(listener, page(list, arg, page, responseClass));
    }

    // ---------------------------------------------------------------- likes and comments

    @Override
    public void postLike(String feedId, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        FeedItem stored = findFeed(feedId);
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (stored == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else {
            Like like = findLike(stored, me);
            if (like == null) {
                like = new Like();
                like.id = nextId();
                like.creator = new CommUser(me);
                stored.likes.add(like);
                save();
            }
            response.result = like.id;
        }
        answer(listener, response);
    }

    @Override
    public void postUnLike(String feedId, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        FeedItem stored = findFeed(feedId);
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (stored == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else {
            Like like = findLike(stored, me);
            if (like != null) {
                stored.likes.remove(like);
                save();
            }
            response.result = feedId;
        }
        answer(listener, response);
    }

    @Override
    public void postComment(Comment comment, FetchListener<PostCommentResponse> listener) {
        PostCommentResponse response = new PostCommentResponse();
        String me = loginId();
        FeedItem stored = comment == null ? null : findFeed(comment.feedId);
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (stored == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else if (TextUtils.isEmpty(comment.text)) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            Comment posted = new Comment();
            posted.id = nextId();
            posted.feedId = stored.id;
            posted.text = comment.text;
            posted.createTime = String.valueOf(System.currentTimeMillis());
            posted.creator = new CommUser(me);
            posted.replyCommentId = comment.replyCommentId;
            if (comment.replyUser != null && !TextUtils.isEmpty(comment.replyUser.id)) {
                posted.replyUser = new CommUser(comment.replyUser.id);
                posted.replyUser.name = comment.replyUser.name;
            }
            stored.comments.add(0, posted);
            save();
            response.result = outComment(posted);
        }
        answer(listener, response);
    }

    @Override
    public void deleteComment(Comment comment, FetchListener<SimpleResponse> listener) {
        SimpleResponse response = new SimpleResponse();
        String me = loginId();
        FeedItem stored = comment == null ? null : findFeed(comment.feedId);
        int index = stored == null ? -1 : stored.comments.indexOf(comment);
        if (me == null) {
            response.errCode = AbsResponse.ERR_NOT_LOGIN;
        } else if (index < 0) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
        } else if (!me.equals(stored.comments.get(index).creator.id) && !me.equals(stored.creator.id)) {
            response.errCode = AbsResponse.ERR_INVALID;
        } else {
            stored.comments.remove(index);
            save();
            response.result = comment.id;
        }
        answer(listener, response);
    }

    @Override
    public void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener) {
        answer(listener, page(LIST_COMMENTS, feedId, 0, CommentResponse.class));
    }

    // ---------------------------------------------------------------- topics

    @Override
    public void fetchTopics(FetchListener<TopicResponse> listener) {
        answer(listener, page(LIST_TOPICS, "", 0, TopicResponse.class));
    }

    // ---------------------------------------------------------------- lists and paging

    /** The whole list named by list and arg, or null when there is no such list. */
    private List<?> list(String list, String arg) {
        if (LIST_REALTIME.equals(list) || LIST_TOPIC.equals(list) || LIST_TIMELINE.equals(list)) {
            List<FeedItem> feeds = new ArrayList<>();
            Topic probe = new Topic();
            probe.id = arg;
            for (FeedItem stored : mStore.feeds) {
                if (LIST_REALTIME.equals(list)
                        || (LIST_TOPIC.equals(list) && stored.topics.contains(probe))
                        || (LIST_TIMELINE.equals(list) && stored.creator.id.equals(arg))) {
                    feeds.add(outFeed(stored));
                }
            }
            return feeds;
        } else if (LIST_COMMENTS.equals(list)) {
            FeedItem stored = findFeed(arg);
            if (stored == null) {
                return null;
            }
            List<Comment> comments = new ArrayList<>();
            for (Comment comment : stored.comments) {
                comments.add(outComment(comment));
            }
            return comments;
        } else if (LIST_FANS.equals(list) || LIST_FOLLOWINGS.equals(list)) {
            List<String> ids = LIST_FANS.equals(list) ? fanIds(arg) : followings(arg);
            List<CommUser> users = new ArrayList<>();
            for (String id : ids) {
                users.add(outUser(id));
            }
            return users;
        } else if (LIST_TOPICS.equals(list)) {
            List<Topic> topics = new ArrayList<>();
            for (Topic topic : mStore.topics.values()) {
                topics.add(outTopic(topic));
            }
            Collections.sort(topics, new Comparator<Topic>() {
                @Override
                public int compare(Topic lhs, Topic rhs) {
                    return rhs.feedCount - lhs.feedCount;
                }
            });
            return topics;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends AbsResponse<?>> T page(String list, String arg, int page, Class<T> responseClass) {
        T response = newResponse(responseClass);
        List<?> all = arg == null ? null : list(list, arg);
        if (all == null) {
            response.errCode = AbsResponse.ERR_NOT_FOUND;
            ((AbsResponse) response).result = new ArrayList<>();
            return response;
        }
        int from = Math.min(page * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        ((AbsResponse) response).result = new ArrayList<>(all.subList(from, to));
        if (to < all.size()) {
            response.nextPageUrl = PAGE_SCHEME + list + "/" + Uri.encode(arg) + "?page=" + (page + 1);
        }
        return response;
    }

    private static <T> T newResponse(Class<T> responseClass) {
        try {
            return responseClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(responseClass + " is not a response class", e);
        }
    }

    // ---------------------------------------------------------------- answers as the app sees them

    private CommUser outUser(String id) {
        CommUser user = copy(mStore.users.get(id), CommUser.class);
        int feeds = 0;
        for (FeedItem feed : mStore.feeds) {
            if (id.equals(feed.creator.id)) {
                feeds++;
            }
        }
        user.feedCount = feeds;
        user.fansCount = fanIds(id).size();
        user.followCount = followings(id).size();
        String me = loginId();
        user.isFollowed = me != null && followings(me).contains(id);
        return user;
    }

    /** A member as he is now, or the user as given when he is no member. */
    private CommUser resolve(CommUser user) {
        return user != null && user.id != null && mStore.users.containsKey(user.id) ? outUser(user.id) : user;
    }

    private FeedItem outFeed(FeedItem stored) {
        FeedItem feed = copy(stored, FeedItem.class);
        feed.creator = resolve(stored.creator);
        String me = loginId();
        for (Like like : feed.likes) {
            like.creator = resolve(like.creator);
            if (like.creator.id.equals(me)) {
                feed.isLiked = true;
            }
        }
        List<Comment> comments = new ArrayList<>();
        for (Comment comment : stored.comments) {
            comments.add(outComment(comment));
        }
        feed.comments = comments;
        List<CommUser> friends = new ArrayList<>();
        for (CommUser friend : stored.atFriends) {
            friends.add(resolve(friend));
        }
        feed.atFriends = friends;
        List<Topic> topics = new ArrayList<>();
        for (Topic topic : stored.topics) {
            topics.add(mStore.topics.containsKey(topic.id) ? copy(mStore.topics.get(topic.id), Topic.class) : topic);
        }
        feed.topics = topics;
        feed.likeCount = feed.likes.size();
        feed.commentCount = feed.comments.size();
        int forwards = 0;
        for (FeedItem other : mStore.feeds) {
            if (stored.id.equals(other.sourceFeedId)) {
                forwards++;
            }
        }
        feed.forwardCount = forwards;
        if (!TextUtils.isEmpty(stored.sourceFeedId)) {
            FeedItem source = findFeed(stored.sourceFeedId);
            feed.sourceFeed = source == null ? null : outFeed(source);
        }
        return feed;
    }

    private Comment outComment(Comment stored) {
        Comment comment = copy(stored, Comment.class);
        comment.creator = resolve(stored.creator);
        comment.replyUser = resolve(stored.replyUser);
        return comment;
    }

    private Topic outTopic(Topic stored) {
        Topic topic = copy(stored, Topic.class);
        int feeds = 0;
        for (FeedItem feed : mStore.feeds) {
            if (feed.topics.contains(stored)) {
                feeds++;
            }
        }
        topic.feedCount = feeds;
        return topic;
    }

    // ---------------------------------------------------------------- helpers

    private String loginId() {
        String id = CommConfig.getConfig().loginedUser.id;
        return TextUtils.isEmpty(id) || !mStore.users.containsKey(id) ? null : id;
    }

    private List<String> followings(String uid) {
        List<String> followed = mStore.followings.get(uid);
        if (followed == null) {
            followed = new ArrayList<>();
            mStore.followings.put(uid, followed);
        }
        return followed;
    }

    private List<String> fanIds(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : mStore.followings.entrySet()) {
            if (entry.getValue().contains(uid)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    private FeedItem findFeed(String feedId) {
        for (FeedItem feed : mStore.feeds) {
            if (feed.id.equals(feedId)) {
                return feed;
            }
        }
        return null;
    }

    private static Like findLike(FeedItem feed, String uid) {
        for (Iterator<Like> it = feed.likes.iterator(); it.hasNext(); ) {
            Like like = it.next();
            if (like.creator.id.equals(uid)) {
                return like;
            }
        }
        return null;
    }

    private String topicIdByName(String name) {
        for (Topic topic : mStore.topics.values()) {
            if (topic.name != null && topic.name.equals(name)) {
                return topic.id;
            }
        }
        return nextId();
    }

    private String nextId() {
        mStore.lastId++;
        return String.valueOf(mStore.lastId);
    }

    /** A local file path as a file URI; URIs stay as they are. */
    private static String toUri(String path) {
        return path != null && path.startsWith("/") ? Uri.fromFile(new File(path)).toString() : path;
    }

    private <T> T copy(T object, Class<T> type) {
        return mGson.fromJson(mGson.toJson(object), type);
    }

    private <T extends AbsResponse<?>> void answer(final FetchListener<T> listener, final T response) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private void deliver(Runnable runnable) {
        mHandler.post(runnable);
    }

    private Store load() {
        if (mFile.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(mFile), "UTF-8")) {
                Store store = mGson.fromJson(reader, Store.class);
                if (store != null) {
                    return store;
                }
            } catch (Exception e) {
                Log.d(TAG, "community file unreadable, starting empty: " + e);
            }
        }
        return new Store();
    }

    private void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8")) {
            mGson.toJson(mStore, writer);
        } catch (Exception e) {
            Log.d(TAG, "community file not written: " + e);
        }
    }
}
