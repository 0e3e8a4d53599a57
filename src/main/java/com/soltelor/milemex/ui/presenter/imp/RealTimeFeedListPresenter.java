/*
 * Presents the community's real-time feed. First-page and login-driven loads fetch the real-time
 * feed through the inherited SDK, each with its own listener, and later pages use the inherited
 * paging. Like actions, and the feed to like, go to an owned LikePresenter. It also requests the
 * list of community activities and delivers the outcome as a CommunityActivityResponse on the
 * default EventBus.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.CommunityActivityResponse;
import com.soltelor.milemex.ui.mvpview.MvpFeedView;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.umeng.comm.core.beans.FeedItem;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 社区实时动态列表的Presenter
 */
public class RealTimeFeedListPresenter extends FeedListPresenter {

    /**
     * Written only by setFeedItem, which also hands the same item to the like presenter.
     */
    FeedItem mFeedItem;
    protected LikePresenter mLikePresenter;
    /** 获取热门活动,当前活动的请求 */
    public Request queryAllCommunityActivityListRequest;

    /**
     * 
     * @param mvpView
     *            动态列表的View接口
     * @param mLikeView
     *            点赞的View接口
     */
    public RealTimeFeedListPresenter(MvpFeedView mvpView, MvpLikeView mLikeView) {
        super(mvpView);
        mLikePresenter = new LikePresenter(mLikeView);
    }

    /**
     * Same as the two-argument constructor, but the flag is passed on to the superclass.
     */
    public RealTimeFeedListPresenter(MvpFeedView mvpView, MvpLikeView mLikeView, boolean isRegisterLoginBroadcast) {
        super(mvpView, isRegisterLoginBroadcast);
        mLikePresenter = new LikePresenter(mLikeView);
    }

    @Override
    public void attach(Context ctx) {
        super.attach(ctx);
        mLikePresenter.attach(ctx);
    }

    public void setFeedItem(FeedItem feedItem) {
        mFeedItem = feedItem;
        mLikePresenter.setFeedItem(feedItem);
    }

    /**
     * 加载第一页动态的数据
     */
    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchRealTimeFeed(mRefreshListener);
    }

    /**
     * 加载多页动态的数据
     */
    @Override
    public void loadMoreData() {
        fetchNextPageData();
    }

    @Override
    protected void fetchDataFromServerByLogin() {
        // Same fetch as loadDataFromServer, but the result goes to mLoginRefreshListener instead
        // of mRefreshListener.
        mCommunitySDK.fetchRealTimeFeed(mLoginRefreshListener);
    }

    public void queryAllCommunityActivityList() {
        // The request is sent with an empty parameter map.
        Map<String, String> param = new HashMap<String, String>();
        GsonRequest<CommunityActivityResponse> request = new GsonRequest<CommunityActivityResponse>
                ("queryAllCommunityActivityList",
                CommunityActivityResponse.class,
                new Response.Listener<CommunityActivityResponse>() {
                    @Override
                    public void onResponse(CommunityActivityResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the stored request handle is cleared first. A response is then built
                // with CodeUtils.REQUEST_ERROR and a network-error message, so subscribers get a
                // CommunityActivityResponse on success and failure alike.
                Log.e(RealTimeFeedListPresenter.class.getSimpleName(), "noticeFinishedWholeRouteVisited:" + error.toString());
                queryAllCommunityActivityListRequest = null;
                CommunityActivityResponse response = new CommunityActivityResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");
                EventBus.getDefault().post(response);
            }
        });
        // The handle returned by RequestUtil.sendRequest is kept in the public field, and only the
        // error path resets it to null.
        queryAllCommunityActivityListRequest = RequestUtil.sendRequest(mContext, param, request);
    }

    /**
     * 点赞操作
     * 
     * @param feedId
     *            需要点赞的feedId，就是mfeedItem的Id
     */
    public void postLike(String feedId) {
        mLikePresenter.postLike(feedId);
    }

    /**
     * 取消操作
     * 
     * @param feedId
     */
    public void postUnlike(String feedId) {
        mLikePresenter.postUnlike(feedId);
    }
}
