/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the answer to a
 * login or logout; stCode 0 is success.
 */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int stCode, CommUser user);
}
