/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a page of a feed's comments.
 */
package com.umeng.comm.core.nets.responses;

public class CommentResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.Comment>> {
}
