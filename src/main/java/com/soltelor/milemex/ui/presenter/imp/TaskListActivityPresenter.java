/*
 * Splits task models on a background Timer into one combined list and signals through EventBus
 * when it is ready to read.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.soltelor.milemex.event.RebuildTaskListFinished;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务列表 Presenter
 */
public class TaskListActivityPresenter extends MileMexActivityPresenter {

    /**
     * Result read by getRebuildedList: counter-flag tasks first, then tasks of type 5 or 6.
     */
    private List<TaskModel> rebuildedList;
    private List<TaskModel> rebuildedList1;
    private List<TaskModel> rebuildedList2;

    private Timer timer;

    public TaskListActivityPresenter(Context context) {
        super(context);
    }

    /**
     * Runs on the presenter's Timer thread (delay 0), after any earlier rebuild, not on the caller's thread.
     * RebuildTaskListFinished tells the caller that getRebuildedList is ready.
     */
    public void rebuildTaskList(final List<TaskModel> taskModels) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Null input skips the rebuild but still posts the event, so the previous list, or
                // null, stays in place.
                if (taskModels != null) {
                    rebuildedList = new ArrayList<>();
                    rebuildedList1 = new ArrayList<>();
                     rebuildedList2 = new ArrayList<>();

                    for (TaskModel taskModel : taskModels) {
                        // counterFlag 1 takes precedence over type, and other tasks are dropped:
                        // A(flag 1), B(type 5), C(type 3), D(flag 1) gives A, D, B, with A and B
                        // marked first.
                        if (taskModel.getCounterFlag() == 1) {
                            if (rebuildedList1.size() == 0) {
                                taskModel.setInListFirst(true);
                            } else {
                                taskModel.setInListFirst(false);
                            }
                            rebuildedList1.add(taskModel);
                        } else if ("5".equals(taskModel.getTaskType()) || "6".equals(taskModel.getTaskType())) {
                            if (rebuildedList2.size() == 0) {
                                taskModel.setInListFirst(true);
                            } else {
                                taskModel.setInListFirst(false);
                            }
                            rebuildedList2.add(taskModel);
                        }
                    }
                    rebuildedList.addAll(rebuildedList1);
                    rebuildedList.addAll(rebuildedList2);
                }

                EventBus.getDefault().post(new RebuildTaskListFinished());
            }
        };
        // The Timer is created lazily and reused; a call after onDestroy creates a fresh one.
        if (timer == null) timer = new Timer();
        timer.schedule(timerTask, 0);
    }

    public List<TaskModel> getRebuildedList() {
        return rebuildedList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling discards rebuilds that have not run yet.
            timer.cancel();
            timer = null;
        }
    }
}
