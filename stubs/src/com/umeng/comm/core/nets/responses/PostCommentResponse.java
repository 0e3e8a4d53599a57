/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a posted comment.
 */
package com.umeng.comm.core.nets.responses;

public class PostCommentResponse extends AbsResponse<com.umeng.comm.core.beans.Comment> {
}
