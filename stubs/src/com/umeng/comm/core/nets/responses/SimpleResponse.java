/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the id an action worked on.
 */
package com.umeng.comm.core.nets.responses;

public class SimpleResponse extends AbsResponse<String> {
}
