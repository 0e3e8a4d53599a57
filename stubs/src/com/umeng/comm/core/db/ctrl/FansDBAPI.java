/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the device's
 * copy of a user's fans, shown before the community answers.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public interface FansDBAPI {
    void loadFansFromDB(String uid, Listeners.SimpleFetchListener<List<CommUser>> listener);

    void saveFansToDB(String uid, List<CommUser> fans);
}
