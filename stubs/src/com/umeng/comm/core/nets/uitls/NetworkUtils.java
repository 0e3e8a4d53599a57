/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: checks an answer
 * of the community.
 */
package com.umeng.comm.core.nets.uitls;

import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.utils.Log;

public class NetworkUtils {

    /** true when the answer is missing or failed, so the caller should not use it */
    public static boolean handleResponseAll(AbsResponse<?> response) {
        if (response == null || response.errCode != AbsResponse.NO_ERROR) {
            Log.d("NetworkUtils", "response failed: " + (response == null ? "none" : response.errCode));
            return true;
        }
        return false;
    }
}
