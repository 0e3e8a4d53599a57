package com.soltelor.milemex.ui.presenter;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;

/**
 * Base of the community list presenters: loads T from the local database and from the server,
 * and stores what the server sent.
 */
public class BaseFragmentPresenter<T> {
    protected Context mContext;
    protected CommunitySDK mCommunitySDK;
    protected DatabaseAPI mDatabaseAPI = DatabaseAPI.getInstance();

    public void attach(Context context) {
        mContext = context;
        mCommunitySDK = CommunityFactory.getCommSDK(context);
    }

    public void detach() {
    }

    public void loadDataFromDB() {
    }

    public void loadDataFromServer() {
    }

    protected void saveDataToDB(T results) {
    }
}
