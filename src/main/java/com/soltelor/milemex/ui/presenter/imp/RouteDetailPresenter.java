/*
 * Drives the route detail screen for one route and user. It queries route detail, collect state,
 * visited members and completion notices, posts replies from its own requests on the default
 * EventBus, and logs the user into the community SDK. compareAndPutDownTask makes each scenic zip
 * package usable by unzipping it or queuing a download in needDownPackages, then starts the queue
 * or re-queries the detail. Download callbacks move tasks out of needDownPackages and failures
 * into downFailedPackages. Once none are pending they post a failure event, or a 100 percent event
 * plus a detail query; reDownLoadZip retries the failures.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadZipFailedEvent;
import com.soltelor.milemex.event.ZipDownLoadEvent;
import com.soltelor.milemex.model.routedetail.RouteScenicPackage;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.RouteVisitedMemberResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.FileUtil;
import com.milemex.common.ZipUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 路线详情界面的Presenter
 */
public class RouteDetailPresenter extends MileMexActivityPresenter implements DownloadManagerListener{
    private String routeId;
    private User user;
    private Request collectRequest;
    /**
     * Packages still waiting to download, keyed by file name and created on first use by
     * putZipToDownloadList. The callbacks remove entries by taskItem.name, so a package is matched
     * only when its task name equals that file name.
     */
    private Map<String, RouteScenicPackage> needDownPackages;//记录需要下载的大板包
    /**
     * Packages whose download lost its connection or threw; reDownLoadZip queues them again and
     * empties this map.
     */
    private Map<String, RouteScenicPackage> downFailedPackages = new HashMap<String, RouteScenicPackage>();//记录下载失败的大板包
    /**
     * Created on the first compareAndPutDownTask with a non-null list and replaced on each
     * reDownLoadZip. This presenter is its listener for every callback below.
     */
    private DownloadManagerPro downloadManagerPro;//下载管理
    private int downLoadPercent;//下载网络Zip文件的百分比

    /**
     * One event object is reused for every progress post, so subscribers receive the same instance
     * with its percent updated.
     */
    private ZipDownLoadEvent downLoadEvent;

    private MileMexApplication mileMexApplication;

    //用于登录友盟微社区并更新用户头像
    protected CommunitySDK mCommunitySDK;

    public RouteDetailPresenter(Context context, String routeId,User user) {
        super(context);
        this.routeId = routeId;
        this.user = user;
        // The application context must be a MileMexApplication, or the cast throws
        // ClassCastException.
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
    }
    /**
     * 同步用户信息登录友盟微社区
     */
    public void loginToUmengCommunity(){

        //初始化社区SDK
        if(mCommunitySDK == null){
            // The SDK is created only here, and updateUserProfile uses it without a check, so
            // login must run before any profile update.
            mCommunitySDK = CommunityFactory.getCommSDK(mContext);
        }
        if(CommonUtils.isLogin(mContext)){
            // An existing session is logged out first, so the login below uses the user currently
            // held in GlobalDataUtil.
            mCommunitySDK.logout(mContext,null);
        }
        mCommunitySDK.loginToUmengServer(mContext, GlobalDataUtil.getInstance().getUmengUser(), new LoginListener() {
            @Override
            public void onStart() {
                Log.d("友盟微社区","LoginListener------onStart()");
            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                Log.d("友盟微社区","LoginListener------onComplete()");
                // Only result code 0 is handled; the returned user then replaces the one in
                // GlobalDataUtil.
                if(i == 0){
                    Log.d("友盟微社区","登录返回:"+commUser);
                    GlobalDataUtil.getInstance().setUmengUser(commUser);
                    // When the returned icon equals the app user's icon value,
                    // FileUtil.connectFilePath joins that value onto a file host. The result is
                    // stored as the community icon and uploaded as the portrait.
                    if(commUser.iconUrl.equals(mileMexApplication.getUser_2().getIcon())){
                        GlobalDataUtil.getInstance().getUmengUser().iconUrl = FileUtil.connectFilePath("http://files.example",mileMexApplication.getUser_2().getIcon());
                        updateUserProfile(FileUtil.connectFilePath("http://files.example", mileMexApplication.getUser_2().getIcon()));
                    }
                }
            }
        });
    }

    /**
     * The upload result is ignored; nothing is posted or logged when it finishes.
     */
    public void updateUserProfile(String userIco){
        //更新用户的头像
        mCommunitySDK.updateUserProtrait(userIco, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse portraitUploadResponse) {

            }
        });
    }
    /**
     * 查询路线的景点zip包
     */
    public void queryRouteScenicPackage() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("routeId", routeId);
        RouteDetailDao.queryRouteScenicPackage(mContext, param);
    }
    /**
     * 查询路线详情
     *
     * @param showDialod 是否显示对话框提示
     */
    public void queryRoadDetaiInfo(boolean showDialod) {
        if (showDialod) {
            // The loading dialog is only shown here; this method does not close it.
            MileMexLoadingDialogUtil.getInstance().show(mContext);
        }
        Map<String, String> param = new HashMap<String, String>();
        // Without a user only routeId is sent; with one, its member id and flag are added.
        if (user != null) {
            param.put("memberId", String.valueOf(user.getMemberId()));
            param.put("flag", String.valueOf(user.getFlag()));
        }
        param.put("routeId", routeId);
        RouteDetailDao.queryRouteDetail(mContext, param);
    }

    /**
     * 用户收藏或取消收藏
     *
     * @param operateType
     */
    public void collectRoad(int operateType) {
        // A pending collect request is cancelled so only the newest toggle is awaited. Unlike in
        // queryRoadDetaiInfo, user must be non-null here.
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("memberId", String.valueOf(user.getMemberId()));
        param.put("routeId", routeId);
        param.put("type", String.valueOf(operateType));
        collectRequest = RouteDetailDao.collectRoute(mContext, param);
    }

    /**
     * 通知后台，已经走完这条路线了
     */
    public void noticeFinishedWholeRouteVisited(String mainScreenLastPosition) {
        // Every field but routeId and screenSize comes from user, so user must be set; screenSize
        // carries the caller's mainScreenLastPosition string unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("carModelId", String.valueOf(user.getSelect_car_model_id()));
        params.put("routeId", routeId);//线路ID
        params.put("screenSize", mainScreenLastPosition);
        params.put("memberId", String.valueOf(user.getMemberId()));
        params.put("flag", String.valueOf(user.getFlag()));
        UserInfoDao.noticeFinishedWholeRouteVisited(mContext, params);
    }
    /**
     * 查询当前路线已经去过的用户列表
     */
    public void queryRouteVisitedMemberList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("routeId", routeId);
        GsonRequest<RouteVisitedMemberResponse> request = new GsonRequest<RouteVisitedMemberResponse>
                ("queryRouteVisitedMemberList", RouteVisitedMemberResponse.class,
                        new Response.Listener<RouteVisitedMemberResponse>() {
                            @Override
                            public void onResponse(RouteVisitedMemberResponse response) {
                                // Success posts the response on the EventBus; a failure is only
                                // logged, so no event follows it.
                                Log.d(RouteDetailPresenter.class.getSimpleName(), response.toString());
                                EventBus.getDefault().post(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(UserInfoDao.class.getSimpleName(), "cancelCollect:" + error.toString());
                    }
                }
                );
        RequestUtil.sendRequest(mContext, params, request);
    }
    /**
     * 将下载任务放到下载队列，供后台去Zip包的下载，
     *
     * @param routeScenicPackages
     */
    public void compareAndPutDownTask(List<RouteScenicPackage> routeScenicPackages) {
        // A null list does nothing at all: no download and no detail query.
        if (routeScenicPackages != null) {
            // The manager is built once and reused by later calls until reDownLoadZip replaces it.
            if (downloadManagerPro == null) {
                downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
                downloadManagerPro.init(GlobalDataUtil.getInstance().getAppFilePath(mContext), 16, this);
            }
            try {
                for (RouteScenicPackage routeScenicPackage : routeScenicPackages) {
                    // The zip's local path comes from the package's path and the unpacked folder
                    // from its file name, both under the app file root.
                    String zipFilePath = FileUtil.connectFilePath("Milemex/Scenic/zipFiles/", routeScenicPackage.getPath());
                    String unZipFilePath = FileUtil.connectFilePath("Milemex/Scenic/unZipFiles/", routeScenicPackage.getFileName());
                    File unZipFile = new File(FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), unZipFilePath));
                    File zipFile = new File(FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), zipFilePath));
                    File unZipBaseDir = new File(FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), "Milemex/Scenic/unZipFiles/"));
                    File zipBaseDir = new File(FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), "Milemex/Scenic/zipFiles/"));
                    // Canonical containment check: a package whose path or file name resolves
                    // outside the zip or unzip base folder, for example through "..", is logged
                    // and skipped without being downloaded.
                    if (!isInsideDir(unZipBaseDir, unZipFile) || !isInsideDir(zipBaseDir, zipFile)) {
                        Log.e(RouteDetailPresenter.class.getSimpleName(), "compareAndPutDownTask(): invalid package path");
                        continue;
                    }
                    // With no unpacked folder and an existing zip, the zip is unpacked. The
                    // package is queued for download if the folder still does not appear or
                    // reports a used size under 10. With no zip, it is queued directly.
                    if (!unZipFile.exists()) {//未进行过解压
                        if(zipFile.exists()){//如果Zip包文件存在，则进行解压
                            ZipUtil.Unzip(zipFile.getAbsolutePath(), unZipFile.getAbsolutePath());       //解压
                            if (!unZipFile.exists()) {//解压失败
                                putZipToDownloadList(routeScenicPackage);
                            }else{
                                if (FileUtil.FileFolder_Used_Size(unZipFile)<10){
                                    putZipToDownloadList(routeScenicPackage);
                                }
                            }
                        }else{
                            putZipToDownloadList(routeScenicPackage);
                        }
                    } else {//解压文件夹已经存在
                        // An unpacked folder with a used size under 10 counts as damaged and goes
                        // through the same unzip-or-download steps. A size of 10 or more is left
                        // untouched.
                        long unZipFileSize = FileUtil.FileFolder_Used_Size(unZipFile);
                        if (unZipFileSize < 10) {
                            if (zipFile.exists()) {
                                ZipUtil.Unzip(zipFile.getAbsolutePath(),unZipFile.getAbsolutePath());               //解压
                                if (!unZipFile.exists()) {//解压失败
                                    putZipToDownloadList(routeScenicPackage);
                                }else{
                                    if (FileUtil.FileFolder_Used_Size(unZipFile)<10){
                                        putZipToDownloadList(routeScenicPackage);
                                    }
                                }
                            }else{
                                putZipToDownloadList(routeScenicPackage);
                            }
                        }
                        //如果unZipFileSize不小于10，视为未损坏
                    }
                }
                // The queue starts only when the pending map is non-empty; otherwise the route
                // detail is requested at once, without a loading dialog.
                if (needDownPackages != null && needDownPackages.size() > 0) {
                    downloadManagerPro.startQueueDownload(2,4);
                }else{
                    queryRoadDetaiInfo(false);
                }
            } catch (QueueDownloadInProgressException e) {
                downloadManagerPro.pauseQueueDownload();
                if(needDownPackages!=null&&needDownPackages.size()>0){
                    needDownPackages.clear();
                }
                queryRoadDetaiInfo(false);
            }
        }
    }

    /**
     * 将下载任务添加到下载队列，并将其放到需要下载的列表
     *
     * @param routeScenicPackage
     */
    private void putZipToDownloadList(RouteScenicPackage routeScenicPackage) {
        // A null package is ignored. The token returned by addTask is stored on the package. Since
        // entries are keyed by file name, two packages with the same name leave only the later one
        // pending.
        if (routeScenicPackage != null) {
            //根据最终路径，下载zip包
            int token = downloadManagerPro.addTask(routeScenicPackage.getFileName(), FileUtil.connectFilePath("http://files.example", routeScenicPackage.getPath()), 1,
                    FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), "Milemex/Scenic/zipFiles/"),
                    true,
                    true);
            routeScenicPackage.setToken(token);
            if (needDownPackages == null) {
                needDownPackages = new HashMap<String, RouteScenicPackage>();
            }
            needDownPackages.put(routeScenicPackage.getFileName(), routeScenicPackage);
        }
    }

    public void reDownLoadZip() {
        // A fresh manager is always created, every failed package is queued again, and the failure
        // map is emptied before the queue starts. A queue already in progress is only logged.
        downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
        downloadManagerPro.init(GlobalDataUtil.getInstance().getAppFilePath(mContext), 16, this);
        for (String key : downFailedPackages.keySet()) {
            RouteScenicPackage routeScenicPackage = downFailedPackages.get(key);
            putZipToDownloadList(routeScenicPackage);
        }
        downFailedPackages.clear();
        try {
            downloadManagerPro.startQueueDownload(2, 4);
        } catch (QueueDownloadInProgressException e) {
            Log.e(RouteDetailPresenter.class.getSimpleName(), e.toString());
        }
    }

    //------------------------下载zip相关方法------------------------//

    @Override
    public void OnDownloadStarted(Task taskItem) {
        // Start and pause both reset the shared event to 0 percent and post it.
        downLoadPercent = -1;
        if(downLoadEvent == null){
            downLoadEvent = new ZipDownLoadEvent();
        }
        downLoadEvent.setPercent(0);
        EventBus.getDefault().post(downLoadEvent);
    }

    @Override
    public void OnDownloadPaused(Task taskItem) {
        downLoadPercent = -1;
        if(downLoadEvent == null){
            downLoadEvent = new ZipDownLoadEvent();
        }
        downLoadEvent.setPercent(0);
        EventBus.getDefault().post(downLoadEvent);
    }

    @Override
    public void onDownloadProcess(Task taskItem, double percent, long downloadedLength, long totalSize) {
        if(downLoadEvent == null){
            downLoadEvent = new ZipDownLoadEvent();
        }
        // The fractional percent is truncated, so 42.9 is posted as 42.
        downLoadEvent.setPercent((int)percent);
        EventBus.getDefault().post(downLoadEvent);
    }

    @Override
    public void OnDownloadFinished(Task taskItem) {

    }

    @Override
    public void OnDownloadRebuildStart(Task taskItem) {

    }

    @Override
    public void OnDownloadRebuildFinished(Task taskItem) {

    }

    @Override
    public void OnDownloadCompleted(Task taskItem) {
        // For a task named a with extension zip, taskPath is a.zip and the zip is read from the
        // zip folder. unZipDir is the unzip folder plus a.zip, and its parent, the unzip base
        // folder itself, is the extraction target.
        String taskPath = taskItem.name + "." + taskItem.extension;
        String sdCardPath = GlobalDataUtil.getInstance().getAppFilePath(mContext);
        String zipFilePath = FileUtil.connectFilePath("Milemex/Scenic/zipFiles/", taskPath);
        String unZipSubDir = FileUtil.connectFilePath(sdCardPath, "Milemex/Scenic/unZipFiles/");
        String unZipDir = FileUtil.connectFilePath(unZipSubDir, taskPath);
        //得到解压出来的文件夹
        String unZipFile = new File(unZipDir).getParentFile().getAbsolutePath();
        String zipFileName = FileUtil.connectFilePath(sdCardPath, zipFilePath);
        File zipBaseDir = new File(FileUtil.connectFilePath(sdCardPath, "Milemex/Scenic/zipFiles/"));
        // The same containment check as in compareAndPutDownTask. A path outside either base
        // folder is logged and not extracted, yet the task still counts as finished below.
        if (isInsideDir(new File(unZipSubDir), new File(unZipDir)) && isInsideDir(zipBaseDir, new File(zipFileName))) {
            ZipUtil.Unzip(zipFileName, unZipFile);
        } else {
            Log.e(RouteDetailPresenter.class.getSimpleName(), "OnDownloadCompleted(): invalid package path");
        }
        if (needDownPackages != null) {
            // Removal uses taskItem.name without the extension, which must match the package file
            // name used as the key.
            needDownPackages.remove(taskItem.name);
        }
        // When nothing is pending, any recorded failure produces a DownloadZipFailedEvent for this
        // route. With no failures, a 100 percent event is posted and the route detail is queried
        // again without a dialog.
        if (needDownPackages == null || needDownPackages.isEmpty()) {//完全下载完成了
            if (downFailedPackages.size() > 0) {//说明有下载失败的
                EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
            } else {//如果下载失败的为0，则进行首次请求
                downLoadEvent.setPercent(100);
                EventBus.getDefault().post(downLoadEvent);
                queryRoadDetaiInfo(false);
            }
        }
    }

    @Override
    public void connectionLost(Task taskItem) {
        // The failed package moves from pending to failed. A name not in the pending map stores
        // null, which putZipToDownloadList later skips on retry.
        if (needDownPackages != null) {
            //取出下载失败的RouteScenicPackage
            RouteScenicPackage routeScenicPackage = needDownPackages.get(taskItem.name);
            downFailedPackages.put(taskItem.name, routeScenicPackage);
            //记录下载失败之后，将其从needDownPackages中移除
            needDownPackages.remove(taskItem.name);
        }
        // Once nothing is pending and a failure exists, the failed event is posted; unlike
        // OnDownloadCompleted, no detail query follows.
        if ((needDownPackages == null || needDownPackages.isEmpty())) {//完全下载完成了
            if (downFailedPackages.size() > 0) {//说明有下载失败的
                EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
            }
        }
    }

    @Override
    public void onDownloadException(Task taskItem, Exception e) {
        // Handled exactly like connectionLost: the package moves to the failed map, and the failed
        // event is posted once nothing is pending.
        if (needDownPackages != null) {
            //取出下载失败的RouteScenicPackage
            RouteScenicPackage routeScenicPackage = needDownPackages.get(taskItem.name);
            downFailedPackages.put(taskItem.name, routeScenicPackage);
            //记录下载失败之后，将其从needDownPackages中移除
            needDownPackages.remove(taskItem.name);
        }
        if ((needDownPackages == null || needDownPackages.isEmpty())) {
            if (downFailedPackages.size() > 0) {//说明有下载失败的
                EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * keeps a sibling such as zipFiles2 from passing as inside zipFiles. The directory itself does
     * not count as inside, and any IOException yields false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
    public void stopDownload(){
        // Does nothing before the manager exists; any exception from pausing is logged instead of
        // thrown.
        if(downloadManagerPro!=null){
            try {
                downloadManagerPro.pauseQueueDownload();
            } catch (Exception e) {
                Log.e(RouteDetailPresenter.class.getSimpleName(),"stopDownload():"+e.toString());
            }
        }
    }
}
