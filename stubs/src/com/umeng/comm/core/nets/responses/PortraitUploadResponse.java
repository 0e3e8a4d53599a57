/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the new avatar URL of the logged-in user.
 */
package com.umeng.comm.core.nets.responses;

public class PortraitUploadResponse extends AbsResponse<String> {
}
