/*
 * Answer to a collect or uncollect request. params has no @Expose and does not come from the JSON;
 * it is attached afterwards with setParams.
 */
package com.soltelor.milemex.response;

import java.io.Serializable;
import java.util.Map;

/**
 * 收藏/取消收藏线路的结果；params为请求参数(type "0"收藏，"1"取消)
 */
public class ColloectRouteResponse extends BaseResponse implements Serializable {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
