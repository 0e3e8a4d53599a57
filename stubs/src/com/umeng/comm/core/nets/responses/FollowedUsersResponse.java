/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a page of the users a user follows.
 */
package com.umeng.comm.core.nets.responses;

public class FollowedUsersResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.CommUser>> {
}
