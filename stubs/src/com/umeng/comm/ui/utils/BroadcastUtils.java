/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the community's
 * in-app broadcasts about feeds (posted, deleted, favoured, updated) and users (followed, updated).
 * They stay inside the app's package and arrive on the main looper; each carries its BROADCAST_TYPE
 * and the feed or user it is about.
 */
package com.umeng.comm.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;

public class BroadcastUtils {

    private static final String ACTION_FEED = "com.umeng.comm.action.FEED";
    private static final String ACTION_FEED_UPDATE = "com.umeng.comm.action.FEED_UPDATE";
    private static final String ACTION_USER = "com.umeng.comm.action.USER";
    private static final String KEY_TYPE = "type";
    private static final String KEY_FEED = "feed";
    private static final String KEY_USER = "user";

    public enum BROADCAST_TYPE {
        TYPE_FEED_POST,
        TYPE_FEED_DELETE,
        TYPE_FEED_FAVOURITE,
        TYPE_FEED_UPDATE,
        /** the logged-in member followed the user */
        TYPE_USER_FOLLOW,
        TYPE_USER_CANCEL_FOLLOW,
        /** the logged-in member followed the user from another user's page */
        TYPE_USER_FOLLOW_OTHER,
        TYPE_USER_CANCEL_FOLLOW_OTHER,
        TYPE_USER_UPDATE
    }

    /** Hears the community's broadcasts; a subclass overrides the kinds it registered for. */
    public static class DefalutReceiver extends BroadcastReceiver {

        public DefalutReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FEED.equals(action)) {
                onReceiveFeed(intent);
            } else if (ACTION_FEED_UPDATE.equals(action)) {
                onReceiveUpdateFeed(intent);
            } else if (ACTION_USER.equals(action)) {
                onReceiveUser(intent);
            }
        }

        public void onReceiveFeed(Intent intent) {
        }

        public void onReceiveUpdateFeed(Intent intent) {
        }

        public void onReceiveUser(Intent intent) {
        }

        protected FeedItem getFeed(Intent intent) {
            return intent.getParcelableExtra(KEY_FEED);
        }

        protected CommUser getUser(Intent intent) {
            return intent.getParcelableExtra(KEY_USER);
        }

        protected BROADCAST_TYPE getType(Intent intent) {
            String type = intent.getStringExtra(KEY_TYPE);
            return type == null ? null : BROADCAST_TYPE.valueOf(type);
        }
    }

    public static void registerFeedBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_FEED);
    }

    public static void registerFeedUpdateBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_FEED_UPDATE);
    }

    public static void registerUserBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_USER);
    }

    /** Stops every kind of broadcast the receiver was registered for. */
    public static void unRegisterBroadcast(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // it was not registered
            }
        }
    }

    public static void sendFeedPostBroadcast(Context context, FeedItem feed) {
        sendFeedBroadcast(context, BROADCAST_TYPE.TYPE_FEED_POST, feed);
    }

    public static void sendFeedDeleteBroadcast(Context context, FeedItem feed) {
        sendFeedBroadcast(context, BROADCAST_TYPE.TYPE_FEED_DELETE, feed);
    }

    /** The feed's likes, comments, forwards or category changed. */
    public static void sendFeedUpdateBroadcast(Context context, FeedItem feed) {
        send(context, new Intent(ACTION_FEED_UPDATE)
                .putExtra(KEY_TYPE, BROADCAST_TYPE.TYPE_FEED_UPDATE.name()).putExtra(KEY_FEED, feed));
    }

    public static void sendUserBroadcast(Context context, BROADCAST_TYPE type, CommUser user) {
        send(context, new Intent(ACTION_USER).putExtra(KEY_TYPE, type.name()).putExtra(KEY_USER, user));
    }

    private static void sendFeedBroadcast(Context context, BROADCAST_TYPE type, FeedItem feed) {
        send(context, new Intent(ACTION_FEED).putExtra(KEY_TYPE, type.name()).putExtra(KEY_FEED, feed));
    }

    private static void register(Context context, DefalutReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private static void send(Context context, Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }
}
