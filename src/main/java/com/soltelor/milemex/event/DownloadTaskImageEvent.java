/*
 * Mutable event created empty and filled by setters; until they are called, the success flag reads
 * false and the task model reads null.
 */
package com.soltelor.milemex.event;

import com.soltelor.milemex.model.routedetail.TaskModel;

/**
 * @see: 设置line图片
 */
public class DownloadTaskImageEvent {
    private boolean isSuccess;
    private TaskModel taskModel;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public TaskModel getTaskModel() {
        return taskModel;
    }

    public void setTaskModel(TaskModel taskModel) {
        this.taskModel = taskModel;
    }
}
