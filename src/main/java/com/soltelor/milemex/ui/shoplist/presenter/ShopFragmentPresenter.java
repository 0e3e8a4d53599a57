/*
 * Sends the paged shop-item query and turns both outcomes into QueryShopListResponse events on the
 * EventBus: the parsed server reply, or on network failure a built response carrying REQUEST_ERROR
 * and a message. At most one request is tracked: each new query cancels the previous one, and
 * cancelRequest cancels it on demand. Requests use the mContext inherited from the base presenter,
 * so attach must run before queryShopList.
 */
package com.soltelor.milemex.ui.shoplist.presenter;

import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.ui.presenter.MileMexFragmentPresenter;
import com.soltelor.milemex.ui.shoplist.response.QueryShopListResponse;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShopFragmentPresenter extends MileMexFragmentPresenter {

    /**
     * Latest request sent, kept so it can be cancelled when a newer query or a refresh replaces
     * it.
     */
    private Request searchRequest;

    public void queryShopList(int pageNo, int pageNum,String token) {
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageNum",String.valueOf(pageNum));
        // The token can be null when the fragment failed to read it.
        params.put("shop_access_token", token);

        GsonRequest<QueryShopListResponse> request =
                new GsonRequest<QueryShopListResponse>("yzItemOnsaleGet",QueryShopListResponse.class,
                        new Response.Listener<QueryShopListResponse>() {
                            @Override
                            public void onResponse(QueryShopListResponse response) {
                                EventBus.getDefault().post(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(ShopFragmentPresenter.class.getSimpleName(), "queryShopList():" + error.toString());
                                QueryShopListResponse page = new QueryShopListResponse();
                                page.setErrorCode(CodeUtils.REQUEST_ERROR);
                                page.setErrorMsg("网络异常");
                                EventBus.getDefault().post(page);
                            }
                        });
        // Keeps the returned request so the next query or cancelRequest can cancel it.
        searchRequest = RequestUtil.sendRequest(mContext, params, request);

    }

    public void cancelRequest() {
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }
}
