/*
 * Fetches a route's detail for the posting screen and reports the outcome on the default EventBus.
 * It builds the member and route parameters from the application's current user, prepares the
 * returned model on success and posts the response, while a network failure is posted as a new
 * RouteDetailResponse with REQUEST_ERROR.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.response.RouteDetailResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 行程详情界面的Presenter
 * 
 *
 */
public class BRoutePostPresenter extends MileMexActivityPresenter{
    
    /**
     * Route sent with every detail query; set once in the constructor.
     */
    private String routeId;
    public BRoutePostPresenter(Context context,String routeId) {
        super(context);
        this.routeId=routeId;
    }
    
    /**
     * Shows the loading dialog only on request; the caller receives nothing directly, only
     * EventBus subscribers do.
     */
    public void queryRoadDetaiInfo(boolean isShownDialog) {
        
        
        if(isShownDialog){
            MileMexLoadingDialogUtil.getInstance().show(mContext);
        }
        
        Map<String,String> param=new HashMap<String,String>();
        // memberId and flag come from the current user, e.g. member 42 with flag 1 sends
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
                        // initData runs before initSummaryData, and both run before posting so
                        // subscribers get a prepared model.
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
                // EventBus delivers by class, so this failure reaches RouteDetailResponse
                // subscribers, not those of the BRouteDetailResponse posted on success.
                RouteDetailResponse response=new RouteDetailResponse();
                
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");
                
                EventBus.getDefault().post(response);
            }
        });
        RequestUtil.sendRequest(mContext, param, routeDetailRequest);
    }
    
    
 
}
