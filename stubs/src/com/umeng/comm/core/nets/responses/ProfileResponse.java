/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a user's profile.
 */
package com.umeng.comm.core.nets.responses;

public class ProfileResponse extends AbsResponse<com.umeng.comm.core.beans.CommUser> {
}
