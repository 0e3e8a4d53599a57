/*
 * Fetches one user's profile through the Umeng community SDK and reports progress to an
 * MvpUserBasicInfoView. The view gets startQueryUserBasicInfo when the fetch starts, then
 * setupUserBasicInfo with the response's error code and result when it completes. The lifecycle
 * callbacks do nothing, so the only state is the activity, the SDK instance and the view fixed at
 * construction.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.soltelor.milemex.ui.mvpview.MvpUserBasicInfoView;
import com.soltelor.milemex.ui.presenter.BaseActivityPresenter;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.ProfileResponse;

public class CommunityUserBaseInfoPresenter implements BaseActivityPresenter {

    private Activity mActivity;
    private CommunitySDK mSdkImpl;
    private MvpUserBasicInfoView basicInfoView;

    public CommunityUserBaseInfoPresenter(Activity activity,
                                          @NonNull MvpUserBasicInfoView basicInfoView){
        mActivity = activity;
        // The SDK instance is looked up once from the activity and reused by every fetch.
        mSdkImpl = CommunityFactory.getCommSDK(activity);
        this.basicInfoView = basicInfoView;
    }

    public void fetchUserProfile(String uid, String source){
        mSdkImpl.fetchUserProfile(uid, source, new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {
                basicInfoView.startQueryUserBasicInfo();
            }

            @Override
            public void onComplete(final ProfileResponse profileResponse) {
                // The error code and the result are passed together, so the view decides whether
                // the result can be used.
                basicInfoView.setupUserBasicInfo(profileResponse.errCode, profileResponse.result);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
