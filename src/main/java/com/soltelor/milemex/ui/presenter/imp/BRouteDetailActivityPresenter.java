/*
 * Requests a route's detail and sends route task notices, reporting every result on the default
 * EventBus rather than to a view. queryRoadDetaiInfo builds member and route parameters from the
 * application's current user, prepares the model on success, and posts either the server response
 * or a synthesized network-error response. noticeRouteTask cancels the notice kept from the
 * previous call before sending a new one, and attaches its parameters to the response so
 * subscribers can tell which task it answers.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.response.NoticeRouteTaskResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 行程详情界面的Presenter
 * 
 *
 */
public class BRouteDetailActivityPresenter extends RouteDetailBasePresenter{
    /**
     * Kept alongside the copy passed to the superclass constructor; both request methods send it
     * as the routeId parameter.
     */
    private String routeId;
    /**
     * Last notice request handed back by RequestUtil.sendRequest; cancelled before the next notice
     * is sent.
     */
    private Request noticeRouteTaskRequest;
    
    /**
     * 初始化 
     * @param context 当前页面的上下文环境
     */
    public BRouteDetailActivityPresenter(Context context,String routeId) {
        super(context,routeId);
        this.routeId=routeId;
    }

    /**
     * The loading dialog is shown only when asked; results go to EventBus subscribers, not back to
     * the caller.
     */
    public void queryRoadDetaiInfo(boolean isShownDialog) {
        
        
        if(isShownDialog){
            MileMexLoadingDialogUtil.getInstance().show(mContext);
        }
        
       
        
        Map<String,String> param=new HashMap<String,String>();
        // memberId and flag both come from the current user, e.g. member 42 with flag 1 sends
        // memberId=42, flag=1 plus this routeId.
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("flag",String.valueOf( mileMexApplication.getUser_2().getFlag()));
        param.put("routeId",routeId);
        
        GsonRequest<BRouteDetailResponse> routeDetailRequest = new GsonRequest<BRouteDetailResponse>("queryRouteDetail",BRouteDetailResponse.class,new Response.Listener<BRouteDetailResponse>() {
            
            @Override
            public void onResponse(BRouteDetailResponse response) {

                // Successes are initialised before posting; a nonzero error code is posted as is.
                if(response.getErrorCode()==0){
                    BRouteDetailModel routeDetailModel= response.getTouristRouteInfo();
                    if(routeDetailModel!=null){
                        routeDetailModel.initData();
                        routeDetailModel.initSummaryData();
                    }
                }
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(RouteDetailDao.class.getSimpleName(), "queryRouteDetail():"+error.toString());
                // A network failure becomes a BRouteDetailResponse carrying REQUEST_ERROR, so
                // subscribers handle success and failure through one event type.
                BRouteDetailResponse response=new BRouteDetailResponse();
                
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");
                
                EventBus.getDefault().post(response);
            }
        });
        RequestUtil.sendRequest(mContext, param, routeDetailRequest);
    }
    
    /**
     * 发送行程任务通知
     * @param taskType 任务标识
     */
    public void noticeRouteTask(int taskType){
        // Cancels only the request kept from the previous call; the new one replaces it at the end
        // of this method.
        if(noticeRouteTaskRequest!=null){
            noticeRouteTaskRequest.cancel();
        }
        
        // Final so both anonymous listeners can attach this same map to their responses.
        final Map<String,String> params=new HashMap<String,String>();
        params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        params.put("routeId", routeId);
        // Unlike the detail query, flag carries the task type: taskType 3 sends flag=3, not the
        // user's flag.
        params.put("flag", String.valueOf(taskType));
       
        // This local shadows the field; the field is updated only from the sendRequest result
        // below.
        GsonRequest<NoticeRouteTaskResponse> noticeRouteTaskRequest =new GsonRequest<NoticeRouteTaskResponse>("NoticeRouteTask", NoticeRouteTaskResponse.class , new Response.Listener<NoticeRouteTaskResponse>(){
            @Override
            public void onResponse(NoticeRouteTaskResponse response) {
                Log.d(BRouteDetailActivityPresenter.class.getSimpleName(),response.toString());
                response.setParams(params);
                
                EventBus.getDefault().post(response);
            }
            
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(), "cancelCollect:"+error.toString());
                NoticeRouteTaskResponse response=new NoticeRouteTaskResponse();
                // Failures are posted with error code -1 and the Volley message, still carrying
                // params so the task can be identified.
                response.setErrorCode(-1);
                response.setErrorMsg(error.getMessage());
                response.setParams(params);
                EventBus.getDefault().post(response);
            } 
              
        });
        this.noticeRouteTaskRequest=RequestUtil.sendRequest(mContext,params, noticeRouteTaskRequest);
    }
}
