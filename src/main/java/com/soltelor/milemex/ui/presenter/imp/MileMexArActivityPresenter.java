/*
 * Sends one "taskMemberExecute" request for the signed-in member and hands the outcome to the app
 * through the default EventBus. A boolean flag gates the method, so a call made while a request is
 * still outstanding is dropped rather than queued. Both the success listener and the error
 * listener clear that flag. Subscribers receive a TaskMemberExecuteResponse either way, with the
 * sent parameters attached.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.TaskMemberExecuteResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MileMexArActivityPresenter extends MileMexActivityPresenter {
  /**
   * Set before sending and cleared only inside the response or error listener; while it is true,
   * startTaskMemberExecute does nothing.
   */
  private boolean isRequesting = false;

  public MileMexArActivityPresenter(Context context) {
    super(context);
  }

  public void startTaskMemberExecute(long routeId, int state, long taskId, String type) {

    if (!isRequesting) {
      isRequesting = true;
      Map<String, String> params = new HashMap<>();

      params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
      params.put("routeId", String.valueOf(routeId));
      params.put("state", String.valueOf(state));
      params.put("taskId", String.valueOf(taskId));
      params.put("type", type);

      GsonRequest<TaskMemberExecuteResponse> request = new GsonRequest<TaskMemberExecuteResponse>(
          "taskMemberExecute",
          TaskMemberExecuteResponse.class,
          new Response.Listener<TaskMemberExecuteResponse>() {
            @Override public void onResponse(TaskMemberExecuteResponse response) {
              Log.d(ValuableScenicPresenter.class.getSimpleName(), response.toString());
                // Attaching the sent parameters lets subscribers match a reply to the route, task
                // and state it answers.
                response.setParams(params);
              EventBus.getDefault().post(response);
              isRequesting = false;
            }
          }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          Log.e(ValuableScenicPresenter.class.getSimpleName(),
              "taskMemberExecute:" + error.toString());
          // Failures are posted as the same response type with error code -1 and the Volley
          // message, so one subscriber handles both outcomes.
          TaskMemberExecuteResponse errorInfo = new TaskMemberExecuteResponse();
          errorInfo.setErrorCode(-1);
          errorInfo.setErrorMsg(error.getMessage());
            errorInfo.setParams(params);
          EventBus.getDefault().post(errorInfo);
          isRequesting = false;
        }
      });
      RequestUtil.sendRequest(mContext, params, request);
    }
  }
}
