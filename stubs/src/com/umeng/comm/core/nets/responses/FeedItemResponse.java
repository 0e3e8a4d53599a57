/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: one feed.
 */
package com.umeng.comm.core.nets.responses;

public class FeedItemResponse extends AbsResponse<com.umeng.comm.core.beans.FeedItem> {
}
