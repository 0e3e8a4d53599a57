/*
 * Result of a task execution that carries the request's params map back by reference through a
 * plain getter and setter.
 */
package com.soltelor.milemex.response;

import java.util.Map;

/**
 * 任务执行的结果；params为请求参数(taskId、state "0"开始，"1"完成)
 */
public class TaskMemberExecuteResponse extends BaseResponse {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
