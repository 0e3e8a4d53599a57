/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a page of a user's fans.
 */
package com.umeng.comm.core.nets.responses;

public class FansResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.CommUser>> {
}
