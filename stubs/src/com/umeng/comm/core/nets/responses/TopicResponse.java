/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a page of topics.
 */
package com.umeng.comm.core.nets.responses;

public class TopicResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.Topic>> {
}
