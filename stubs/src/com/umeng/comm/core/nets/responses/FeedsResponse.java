/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a page of feeds.
 */
package com.umeng.comm.core.nets.responses;

public class FeedsResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.FeedItem>> {
}
