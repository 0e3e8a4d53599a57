/*
 * Drives the home screen's data. It sends paged route-subject searches and single random
 * recommendation searches, and each new call cancels the request the same method sent before.
 * compareWheelImgs keeps the carousel images for cities, cycles and route types in app-private
 * storage. It first seeds the folder from bundled assets, then caches each image that is already
 * on disk and queues a download for each one that is not, recording the pending URL in unloadImgs.
 * The download callbacks remove every completed, lost or failed URL from that map, and once it is
 * empty they post a CompareWheelImgEvent so subscribers can refresh. loginToCommunity and
 * updateUserProfile sign the current user into the community SDK and upload the avatar when it
 * differs.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.request.Request;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.PrepareProdSearchDao;
import com.soltelor.milemex.dao.TouristRouteListDao;
import com.soltelor.milemex.event.CompareWheelImgEvent;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.FileUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the download listener, so the callbacks below close out the downloads that
 * compareWheelImgs queues.
 */
public class MileMexHomeActivityPresenter extends MileMexActivityPresenter implements DownloadManagerListener{

    /**
     * Kept only so the next virtualAppSearch call can cancel it before replacing it.
     */
    private Request appSearchRequest;
    /**
     * Kept only so the next routeSubjectSearch call can cancel it before replacing it.
     */
    private Request routeSubjectRequest;

    private MileMexApplication mileMexApplication;
    /**
     * Pending carousel downloads, keyed by full image URL, with the path relative to the files
     * directory as the value. Entries leave only through the download callbacks or the clear in
     * the busy-queue branch, and an empty map means all images are settled.
     */
    private HashMap<String, String> unloadImgs = new HashMap<>();
    /**
     * Created on the first compareWheelImgs call and reused afterwards, so init and the listener
     * registration happen once per presenter.
     */
    private DownloadManagerPro downloadManagerPro;

    /**
     * Bitmap size for cached carousel images, set in the constructor to 20.8% of the screen width;
     * a 1080 px screen gives (int)224.64 = 224.
     */
    private int wheelImgSize = -1;

    public MileMexHomeActivityPresenter(Context context) {
        super(context);
        // The cast assumes the application class is MileMexApplication; any other application
        // class throws ClassCastException here.
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
        wheelImgSize = (int)(mileMexApplication.getScreenWidth() * 0.208);
    }


    /**
     * 获取内景专题列表
     */
    public void routeSubjectSearch(int requestPage) {
        if (routeSubjectRequest != null) {
            // Stops the earlier page request so the latest call is the one in flight.
            routeSubjectRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "10");
        // Only the returned request is kept here; the method itself returns nothing to the caller.
        routeSubjectRequest = TouristRouteListDao.queryRouteSubjectList(mileMexApplication, params);
    }

    /**
     * 虚拟导游模式推荐信息
     */
    public void virtualAppSearch(String routeType, String location, String cycle) {
        if (appSearchRequest != null) {
            appSearchRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        // Apart from the three caller values, every field is fixed: page 0 with a capacity of 1
        // asks for a single item.
        params.put("memberId", "1");
        params.put("requestPage", "0");
        params.put("capacityPage", "1");
        params.put("routeType", routeType);
        params.put("location", location);
        params.put("cycle", cycle);
        params.put("mainType", "2");
        params.put("isRandom", "2");
        appSearchRequest = PrepareProdSearchDao.appSearch(mileMexApplication, params);
    }

    /**
     * 下载并比较提前下载的轮播图片，如果本地已存在则不下载
     */
    public void compareWheelImgs() {
        // Both the asset copy and the download tasks write into this folder; the result of mkdirs
        // is ignored.
        File wheelImgDir  = new File(mContext.getFilesDir(), "Milemex/WheelImg/");
        if(!wheelImgDir.exists()){
            wheelImgDir.mkdirs();
        }
        // 提前写死指定的轮播图片，给安装包时安装到内置存储中
        try {
            // An asset is copied only when no file of the same name exists, so earlier copies and
            // downloaded files are kept. An IOException stops the remaining copies, but the
            // comparison below still runs.
            String[] imgNames = mContext.getAssets().list("WheelImg");
            if(imgNames != null){
                for (String imgName : imgNames){
                    File imgSdFile = new File(wheelImgDir, imgName);
                    if (!imgSdFile.exists()) {
                        FileUtil.copyAssetFile(mContext.getAssets(), FileUtil.connectFilePath("WheelImg", imgName), imgSdFile.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
        }
        // Initialised with the files directory as its root and this presenter as the listener.
        if (downloadManagerPro == null) {
            downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
            downloadManagerPro.init(mContext.getFilesDir().getAbsolutePath(), 8, this);
        }
        // 对城市模块下的图片比较处理
        for (CityWheelInfo cityWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCityListInfo()) {
            String imgPath = cityWheelInfo.getCityImage();
            // A path with no slash gives lastIndexOf = -1, so the whole path is used as the name.
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                // Putting the same URL twice leaves a single map entry, so the map tracks distinct
                // URLs only.
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(cityWheelInfo.getDownloadFileName(),
                        imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
        }
        // 对周期模块下的图片比较处理
        for (CycleWheelInfo cycleWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo()) {
            String imgPath = cycleWheelInfo.getImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(cycleWheelInfo.getDownloadFileName(),
                        imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
        }
        // 对线路类型模块下的图片比较处理
        for (RouteTypeWheelInfo routeTypeWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo()) {
            String imgPath = routeTypeWheelInfo.getTypeImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(routeTypeWheelInfo.getDownloadFileName(),
                        imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
        }
        // 如果没有需要下载和刷新的图片资源，则直接通知列表刷新，否则开启下载队列。
        if (unloadImgs.isEmpty()) {
            EventBus.getDefault().post(new CompareWheelImgEvent());
        } else {
            try {
                // If a queue is already running, the catch pauses it, drops every pending entry
                // and posts the event straight away, so subscribers are not left waiting on
                // callbacks for this batch.
                downloadManagerPro.startQueueDownload(1, 4);
            } catch (QueueDownloadInProgressException e) {
                Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
                downloadManagerPro.pauseQueueDownload();
                if(unloadImgs != null && unloadImgs.size() > 0){
                    unloadImgs.clear();
                }
                EventBus.getDefault().post(new CompareWheelImgEvent());
            }
        }
    }

    /**
     * Start, pause, progress and rebuild notifications are not needed; only completion, lost
     * connection and exception close out a pending image.
     */
    @Override
    public void OnDownloadStarted(Task task) {

    }

    @Override
    public void OnDownloadPaused(Task task) {

    }

    @Override
    public void onDownloadProcess(Task task, double percent, long downloadedLength, long totalSize) {

    }

    @Override
    public void OnDownloadFinished(Task task) {

    }

    @Override
    public void OnDownloadRebuildStart(Task task) {

    }

    @Override
    public void OnDownloadRebuildFinished(Task task) {

    }

    /**
     * task.url matches the map key when it equals the imgUrl given to addTask. For example, with
     * three images queued, the third completion empties the map and posts the single refresh
     * event.
     */
    @Override
    public void OnDownloadCompleted(Task task) {
        if(unloadImgs != null){
            unloadImgs.remove(task.url);
        }
        if(unloadImgs == null || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * A lost connection still counts as settled, so the refresh event fires even though this image
     * may not be on disk.
     */
    @Override
    public void connectionLost(Task task) {
        if(unloadImgs != null){
            unloadImgs.remove(task.url);
        }
        if(unloadImgs == null || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * A failed download also counts as settled, by the same rule as a lost connection.
     */
    @Override
    public void onDownloadException(Task task, Exception e) {
        if(unloadImgs != null){
            unloadImgs.remove(task.url);
        }
        if(unloadImgs == null || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * 登录到友盟微社区
     */
    public void loginToCommunity() {
        // When the flag is 0, community login is skipped entirely.
        if(mileMexApplication.getUser_2().getFlag() != 0){
            // An existing session is logged out first. The logout is asynchronous, and the login
            // below is sent without waiting for its callback.
            if(CommonUtils.isLogin(mContext)){
                mileMexApplication.getCommunitySDK().logout(mContext, new LoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int i, CommUser commUser) {
                        if (i == 0) {
                                Log.d("友盟微社区", "退出返回:" + commUser);
                        }
                    }
                });
            }
            // Logs in with the community user cached in GlobalDataUtil, which the success branch
            // replaces with the returned user.
            mileMexApplication.getCommunitySDK().loginToUmengServer(
                    mContext, GlobalDataUtil.getInstance().getUmengUser(), new LoginListener() {
                @Override
                public void onStart() {
                    Log.d(HomeFragmentPresenter.class.getSimpleName(), "LoginListener------onStart()");
                    Log.d("友盟微社区", "LoginListener------onStart()");
                }

                @Override
                public void onComplete(int code, CommUser user) {
                    Log.d(HomeFragmentPresenter.class.getSimpleName(), "LoginListener------onComplete()");
                    Log.d("友盟微社区", "LoginListener------onComplete()");
                    if (code == 0) { // 登录成功
                        Log.d("友盟微社区", "登录返回:" + user);
                        GlobalDataUtil.getInstance().setUmengUser(user); //登录成功后缓存用户信息
                        // The comparison uses the server base plus the local icon path. On a
                        // mismatch the cached user's iconUrl is overwritten before the upload, so
                        // the cache already holds the new value.
                        if (!user.iconUrl.equals(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()))) { //如果登录本地头像与微社区头像不一致，需要更新
                            GlobalDataUtil.getInstance().getUmengUser().iconUrl = FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon());
                            updateUserProfile(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon())); //上传服务要信息更改
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads the given URL as the community portrait; the response is ignored.
     */
    public void updateUserProfile(String userIco) {
        mileMexApplication.getCommunitySDK().updateUserProtrait(userIco,
                new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
                    @Override
                    public void onComplete(PortraitUploadResponse response) {
                    }
                });
    }


}
