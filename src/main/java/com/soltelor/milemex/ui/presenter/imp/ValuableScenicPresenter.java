/*
 * Drives two flows for a scenic-route screen and reports both through EventBus rather than through
 * return values. startTaskMemberExecute sends a task-state update and always posts a
 * TaskMemberExecuteResponse, with the request parameters attached. downloadTaskImage lazily
 * creates one DownloadManagerPro and records each download token against its TaskModel in
 * downloadMap. The listener callbacks read that map to post a DownloadTaskImageEvent, then drop
 * the entry. onDestroy pauses every tracked token and empties the map.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadTaskImageEvent;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.NoticeRouteTaskResponse;
import com.soltelor.milemex.response.TaskMemberExecuteResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.FileUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 风景线攻略presenter层,负责对接收服务和Model的控制,以及对view的控制
 */
public class ValuableScenicPresenter extends MileMexActivityPresenter implements DownloadManagerListener {
    /**
     * Maps the download manager's token to the TaskModel being fetched. An entry lives from
     * addTask until a completed, connection-lost or exception callback removes it, or until
     * onDestroy clears the map. While an entry for a task exists, a second request for that task
     * is ignored.
     */
    private Map<Integer, TaskModel> downloadMap = new HashMap<Integer, TaskModel>();
    /**
     * Created on the first downloadTaskImage call and reused afterwards; it stays null if no image
     * was ever requested, which onDestroy checks.
     */
    private DownloadManagerPro downloadManagerPro;

    public ValuableScenicPresenter(Context context) {
        super(context);
    }

    /**
     * 任务结束后将请求的结果返回
     *
     * @param routeId
     * @param state
     * @param taskId
     * @param type
     */
    public void startTaskMemberExecute(final long routeId, final int state, final long taskId, final String type) {
        //显示加载对话框
        MileMexLoadingDialogUtil.getInstance().show(mContext);
        // Final so the listeners below can attach this same map to the response, letting
        // subscribers match a reply to its routeId and taskId.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        params.put("routeId", String.valueOf(routeId));
        params.put("state", String.valueOf(state));
        params.put("taskId", String.valueOf(taskId));
        params.put("type", type);
        GsonRequest<TaskMemberExecuteResponse> gsonRequest = new GsonRequest<TaskMemberExecuteResponse>("taskMemberExecute", TaskMemberExecuteResponse.class, new Response.Listener<TaskMemberExecuteResponse>() {
            @Override
            public void onResponse(final TaskMemberExecuteResponse response) {
                Log.d(ValuableScenicPresenter.class.getSimpleName(), response.toString());
                response.setParams(params);
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(ValuableScenicPresenter.class.getSimpleName(), "taskMemberExecute:" + error.toString());
                TaskMemberExecuteResponse response = new TaskMemberExecuteResponse();
                // On failure a response is built with error code -1, so subscribers handle one
                // event type for both outcomes.
                response.setErrorCode(-1);
                response.setErrorMsg(error.getMessage());
                response.setParams(params);
                EventBus.getDefault().post(response);
            }
        });
        RequestUtil.sendRequest(mContext, params, gsonRequest);
    }

    public boolean checkTaskImageExit(final TaskModel taskModel) {
        // Resolves imgUrl under the app's private files directory, the same path whose parent
        // downloadTaskImage uses as the save folder.
        String taskImgPath = FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), taskModel.getImgUrl());
        File taskImgFile = new File(taskImgPath);
        return taskImgFile.exists();
    }

    public void downloadTaskImage(final TaskModel taskModel) {
        boolean isInDownload=false;
        Set<Integer> keys = downloadMap.keySet();
        // Compares task ids rather than tokens. A repeat request for a task still in downloadMap
        // shows no dialog and posts no event.
        for (Iterator<Integer> integerIterator = keys.iterator(); integerIterator.hasNext();) {
            int key = integerIterator.next();
            //如果没有下载完成的话,将不重复下载
            TaskModel downlingTaskModel = downloadMap.get(key);
            if (downlingTaskModel!=null && downlingTaskModel.getTaskId()==taskModel.getTaskId()) {
                isInDownload=true;
                break;
            }
        }

        if (!isInDownload) {
            //显示加载对话框
            MileMexLoadingDialogUtil.getInstance().show(mContext);
            String taskImgPath = FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), taskModel.getImgUrl());
            File taskImgFile = new File(taskImgPath);
            if (downloadManagerPro == null) {
                downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
                // Initialized only once, with the app file path, 16 and this presenter as the
                // listener, so the download callbacks below arrive here.
                downloadManagerPro.init(GlobalDataUtil.getInstance().getAppFilePath(mContext), 16, this);
            }
            // The save folder is the parent of the path that checkTaskImageExit tests, and the
            // file name comes from getImageSavedName.
            int token = downloadManagerPro.addTask(taskModel.getImageSavedName(), FileUtil.connectFilePath("http://app-server.example", taskModel.getImgUrl()), 1, taskImgFile.getParent(), true, true);
            // Stored before startDownload, so any callback for this token can already look up its
            // TaskModel.
            downloadMap.put(token, taskModel);
            try {
                downloadManagerPro.startDownload(token);
            } catch (IOException e) {
                Log.e(ValuableScenicPresenter.class.getSimpleName(), e.toString());
                // When the start fails, the entry is removed and a failed event is posted
                // directly, which lets the same task be requested again.
                downloadMap.remove(token);
                DownloadTaskImageEvent downloadTaskImageEvent = new DownloadTaskImageEvent();
                downloadTaskImageEvent.setSuccess(false);
                downloadTaskImageEvent.setTaskModel(taskModel);
                EventBus.getDefault().post(downloadTaskImageEvent);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (downloadManagerPro != null) {
            Set<Integer> keys = downloadMap.keySet();
            // Each tracked token is paused, not removed from the manager, and then the map is
            // emptied. A callback arriving after this finds no entry and posts an event with a
            // null model.
            for (Iterator<Integer> integerIterator = keys.iterator(); integerIterator.hasNext(); ) {
                int key = integerIterator.next();
                downloadManagerPro.pauseDownload(key);
            }
            downloadMap.clear();
        }
        super.onDestroy();
    }

    /**
     * 网络下载相关回调
     */
    @Override
    public void OnDownloadStarted(Task taskInfo) {

    }

    @Override
    public void OnDownloadPaused(Task taskInfo) {

    }

    @Override
    public void onDownloadProcess(Task taskInfo, double percent, long downloadedLength, long size) {

    }

    @Override
    public void OnDownloadFinished(Task taskInfo) {

    }

    @Override
    public void OnDownloadRebuildStart(Task taskInfo) {

    }

    @Override
    public void OnDownloadRebuildFinished(Task taskInfo) {

    }

    @Override
    public void OnDownloadCompleted(Task task) {
        // Removing the entry lets the same task be downloaded again; subscribers receive the model
        // with success set to true.
        TaskModel taskModel = downloadMap.get(task.id);
        downloadMap.remove(task.id);
        DownloadTaskImageEvent downloadTaskImageEvent = new DownloadTaskImageEvent();
        downloadTaskImageEvent.setSuccess(true);
        downloadTaskImageEvent.setTaskModel(taskModel);
        EventBus.getDefault().post(downloadTaskImageEvent);
    }


    /**
     * 网络连接丢失.
     *
     * @param task
     */
    @Override
    public void connectionLost(Task task) {
        // The entry is dropped and a failed event carries the model, the same handling as
        // onDownloadException.
        TaskModel taskModel = downloadMap.get(task.id);
        downloadMap.remove(task.id);
        DownloadTaskImageEvent downloadTaskImageEvent = new DownloadTaskImageEvent();
        downloadTaskImageEvent.setSuccess(false);
        downloadTaskImageEvent.setTaskModel(taskModel);
        EventBus.getDefault().post(downloadTaskImageEvent);
    }

    @Override
    public void onDownloadException(Task task, Exception e) {
        // A model missing from the map yields an event with a null TaskModel.
        TaskModel taskModel = downloadMap.get(task.id);
        downloadMap.remove(task.id);
        DownloadTaskImageEvent downloadTaskImageEvent = new DownloadTaskImageEvent();
        downloadTaskImageEvent.setSuccess(false);
        downloadTaskImageEvent.setTaskModel(taskModel);
        EventBus.getDefault().post(downloadTaskImageEvent);
    }
}
