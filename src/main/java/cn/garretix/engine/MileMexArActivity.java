/*
 * Runs an AR screen for one task: it reads a TaskModel from the intent, starts the GarreTix engine
 * and the native renderer, gives the native side the task image path, a video name and the task
 * id, and lays a GLView over the preview. Native code reports back through the static printString,
 * which posts an ArRenderEvent on EventBus. The main-thread handler checks that the text equals
 * the task id and, unless the task is done, submits it through the presenter and starts a 5-second
 * timer that enables clicks. A click then plays success.mp4 and schedules finish. The presenter's
 * TaskMemberExecuteResponse returns on EventBus and can raise the user's score.
 */
package cn.garretix.engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.ArRenderEvent;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.response.TaskMemberExecuteResponse;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.MileMexArActivityPresenter;
import com.soltelor.milemex.widget.GLView;
import com.soltelor.milemex.widget.Renderer;
import com.milemex.common.FileUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MileMexArActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to GarreTix.initialize in onCreate before nativeInit runs.
     */
    static String key = "YOUR_GARRETIX_KEY";
    private GLView glView;

    static {
        // Both libraries load once, when the class is first used, so they are in place before any
        // native method below is called; GarreTix loads first.
        System.loadLibrary("GarreTix");
        System.loadLibrary("HelloARVideoNative");
    }

    /**
     * Static, so it is shared by every instance and keeps its value after an activity closes.
     * printString sets it to true and onCreate clears it again.
     */
    public static boolean stopRender = false;
    private MileMexApplication mileMexApplication;
    private MileMexArActivityPresenter mPresenter;
    private Timer timer;
    /**
     * Written from the Timer thread 5 seconds after the first matching render event and read in
     * onClick on the main thread.
     */
    private boolean couldClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // With no task in the intent the activity finishes before any engine, view or EventBus
        // setup is done.
        if (taskModel == null) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_milemex_garretix_layout);
        stopRender = false;
        // Needed so both onEventMainThread handlers below receive the render and response events.
        EventBus.getDefault().register(this);
        mileMexApplication = (MileMexApplication) getApplicationContext();
        mPresenter = new MileMexArActivityPresenter(this);
        // the following call makes the display not turn off
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GarreTix.initialize(this, key);
        nativeInit();

        Log.d(MileMexArActivity.class.getSimpleName(), "image0:" + taskModel.getImgUrl());
        // A counter flag of 1 picks milemex1.mp4 and any other value picks milemex2.mp4. The task id
        // string must come back through printString for the render event to match.
        if (taskModel.getCounterFlag() == 1) {
            // Each "/" becomes "\/" in the path, so "/data/files/a.jpg" is passed as
            // "\/data\/files\/a.jpg".
            loadFromImage(FileUtil.connectFilePath(getFilesDir().getAbsolutePath(), taskModel.getImgUrl()).replaceAll("/", "\\\\/"), "milemex1.mp4", String.valueOf(taskModel.getTaskId()));
        } else {
            loadFromImage(FileUtil.connectFilePath(getFilesDir().getAbsolutePath(), taskModel.getImgUrl()).replaceAll("/", "\\\\/"), "milemex2.mp4", String.valueOf(taskModel.getTaskId()));
        }
        glView = new GLView(this);
        glView.setRenderer(new Renderer());
        glView.setZOrderMediaOverlay(true);
        glView.setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.preview)).addView(glView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only ROTATION_0 counts as portrait; 90, 180 and 270 all send false.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);

    }

    private TaskModel taskModel;

    private void getIntentData() {
        taskModel = (TaskModel) getIntent().getSerializableExtra("taskMode");
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    @Override
    protected void onDestroy() {
        // Native teardown happens first, then the EventBus handlers are removed.
        nativeDestory();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancelling drops any pending click-enable or finish task, so neither runs after the
        // activity is destroyed.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarreTix.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarreTix.onPause();
    }

    private native boolean nativeInit();

    private native void nativeDestory();

    public native static void nativeInitGL();


    public native static void nativeResizeGL(int w, int h);

    public native static void nativeRender();

    private native void nativeRotationChange(boolean portrait);

    private native void loadFromImage(String path, String name, String randomID);

    public native static void playSucceas(String name);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse taskMemberExecuteResponse) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (taskMemberExecuteResponse.getErrorCode() == 0) {
            Map<String, String> params = taskMemberExecuteResponse.getParams();
            long taskId = Long.valueOf(params.get("taskId"));
            int state = Integer.valueOf(params.get("state"));
            if (taskModel.getTaskId() == taskId) {
                if ("6".equals(taskModel.getTaskType())) {
                    try {
                        Log.e(MileMexArActivity.class.getSimpleName(), "竹蜻蜓数量:" + mileMexApplication.getUser_2().getScore());
                        // Adds extend2, parsed as an int, to the current score. If parsing fails,
                        // or any other exception is thrown, it is logged and the score is left as
                        // it was.
                        mileMexApplication.getUser_2().setScore(mileMexApplication.getUser_2().getScore() + Integer.valueOf(taskModel.getExtend2()));
                        Log.e(MileMexArActivity.class.getSimpleName(), "竹蜻蜓数量:" + mileMexApplication.getUser_2().getScore());
                    } catch (Exception e) {
                        Log.e(MileMexArActivity.class.getSimpleName(), e.toString());
                    }
                }
                Log.d(MileMexArActivity.class.getSimpleName(), "TaskMemberExecuteResponse: 认证成功!");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArRenderEvent arRenderEvent) {
        // Null or empty render text is ignored.
        if (!TextUtils.isEmpty(arRenderEvent.getRender())) {
            if (arRenderEvent.getRender().equals(String.valueOf(taskModel.getTaskId()))) {
                //当前state已完成，不再提交
                if (taskModel.getMemberTaskStatus() != 1) {
                    glView.setClickable(true);
                    // The presenter call runs on every matching render event, while the guard
                    // below creates the timer only once.
                    mPresenter.startTaskMemberExecute(taskModel.getRelationRouteId(), 1, taskModel.getTaskId(), taskModel.getTaskType());
                    // Creating the timer once means later render events don't restart the 5-second
                    // delay before clicks are allowed.
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                couldClick = true;
                            }
                        }, 5000);
                    }
                }
            }
        }
    }

    /*
     *SDK-->app-->java
     */
    public static void printString(String text) {
        // Static, so native code can call it from any thread. ThreadMode.MAIN moves handling of
        // the event onto the main thread.
        stopRender = true;
        EventBus.getDefault().post(new ArRenderEvent(text));
    }

    @Override
    public void onClick(View v) {
        // Clicks before the 5-second delay has run out do nothing.
        if (couldClick) {
            playSucceas("success.mp4");
            // Finish is scheduled on the timer created by the render handler, so it runs only if
            // that timer exists. Each allowed click queues another finish 5 seconds later.
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MileMexArActivity.this.finish();
                    }
                }, 5000l);
            }
        }
    }
}
