package com.soltelor.milemex.response;

import java.util.Map;

/**
 * Answer to a task notice. params is not part of the answer: the sender puts the request's
 * parameters here so the subscriber can tell which task it was.
 */
public class NoticeRouteTaskResponse extends BaseResponse {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
