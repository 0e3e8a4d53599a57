/*
 * Drives the home screen's server requests and keeps its wheel images on local storage. The three
 * search methods each cancel their own earlier request before sending a new one through a DAO, so
 * at most one request of each kind is held. compareWheelImgs seeds the wheel image folder from
 * bundled assets, caches images already on disk and queues the rest for download. The unloadImgs
 * map tracks pending downloads, and the listener callbacks remove entries until it empties, at
 * which point a CompareWheelImgEvent is posted. attach must run first, since it sets the
 * application reference and image size the other methods use.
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
import com.soltelor.milemex.ui.presenter.BasePresenter;
import com.milemex.common.FileUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HomeFragmentPresenter extends BasePresenter implements DownloadManagerListener {

    private Request routeSubjectRequest ;
    private Request appSearchRequest ;
    private Request routeRecommendRequest ;
    private MileMexApplication mileMexApplication;
    /**
     * Target size for cached wheel images, about a fifth of screen width: a screen width of 1080
     * gives (int)(1080*0.208) = 224. Stays -1 until attach runs.
     */
    private int wheelImgSize = -1;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Pending downloads, keyed by full image URL with the path relative to the files dir as value.
     * Each completion, exception or connection loss removes its URL, and the event is posted once
     * this map is empty.
     */
    private HashMap<String,String> unloadImgs = new HashMap<>();
    @Override
    public void attach(Context context) {
        super.attach(context);
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        wheelImgSize= (int)(mileMexApplication.getScreenWidth()*0.208);
    }

    /**
     * Requests one page of route subjects, ten per page; any request still held here is cancelled
     * first, so a stale page's response isn't delivered after the new one.
     */
    public void routeSubjectSearch(int requestPage){
        if (null != routeSubjectRequest) {
            routeSubjectRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "10");
        routeSubjectRequest = TouristRouteListDao.queryRouteSubjectList(mileMexApplication, params);
    }

    /**
     * 推荐路线: a page of recommended routes, answered as a RouteRecommendResponse
     */
    public void loadRouteRecommend(int requestPage){
        if (null != routeRecommendRequest) {
            routeRecommendRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "10");
        // The member id is read from the application's current user, so this call depends on that
        // user being set.
        params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        routeRecommendRequest = TouristRouteListDao.tourisRouteSearch(mileMexApplication, params);
    }

    /**
     * app内搜索
     *
     * @param routeType
     *            路线类型
     * @param location
     *            目的地
     * @param cycle
     *            行程天数
     */
    public void virtualAppSearch(String routeType, String location, String cycle) {
        if (null != appSearchRequest) {
            appSearchRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the other searches, the member id, page 0, capacity 1 and the type flags are
        // fixed; only route type, location and cycle vary per call.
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
     * 比对本地存储的图片路径，更新缓存
     */
    public void compareWheelImgs(){
        // The folder must exist before assets are copied into it; mkdirs also creates the Milemex
        // parent.
        File wheelImgDir = new File(mContext.getFilesDir(), "Milemex/WheelImg/");
        if(!wheelImgDir.exists())
            wheelImgDir.mkdirs();
        try {
            // A bundled image is copied only when no file of that name exists yet, so downloaded
            // or earlier-copied images are never overwritten. An IO failure is logged and the
            // method goes on to the server lists.
            String[]wheelImgFilses = mContext.getAssets().list("WheelImg");
            if(null != wheelImgFilses){
                for(String imgName : wheelImgFilses){
                    File file = new File(wheelImgDir,imgName);
                    //将轮播图从assets目录中copy到本地文件目录中
                    if(!file.exists())
                        FileUtil.copyAssetFile(mContext.getAssets(), FileUtil.connectFilePath("WheelImg", imgName), file.getAbsolutePath());
                }
            }
        }catch (IOException e){
            Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
        }

        // The download manager is built once and reused on later calls, with this presenter as its
        // listener.
        if (downloadManagerPro == null) {
            downloadManagerPro = new DownloadManagerPro(mileMexApplication,mileMexApplication.getOssService());
            downloadManagerPro.init(mContext.getFilesDir().getAbsolutePath(), 8, this);
        }
        // The city, cycle and route type lists are handled alike: the name after the last slash
        // locates the image under Milemex/WheelImg/, a missing file is queued for download and an
        // existing one goes straight into the cache.
        for(CityWheelInfo cityWheelInfo :mileMexApplication.getPrepareProdSearchInfo().getCityListInfo()){
            String imgPath = cityWheelInfo.getCityImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
            String downloadPath = FileUtil.connectFilePath("Milemex/WheelImg/",imgName);
            File imgFile = new File(mContext.getFilesDir(),downloadPath);
            if(!imgFile.exists()){
                //开启下载
                String imgUrl = FileUtil.connectFilePath("http://app-server.example",imgPath);
                // This URL key must equal task.url in the listener callbacks, or the entry is
                // never removed and the event never fires.
                unloadImgs.put(imgUrl,downloadPath);
                downloadManagerPro.addTask(cityWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(),"Milemex/WheelImg/"), true, true);
            }else{
                // Cache key is the file name without extension: for "/img/wheel/city01.png" the
                // file is "city01.png" and the key "city01".
                String key = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(key,imgFile,wheelImgSize);
            }
        }
        for(CycleWheelInfo cycleWheelInfo :mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo()){
            String imgPath = cycleWheelInfo.getImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
            String downloadPath = FileUtil.connectFilePath("Milemex/WheelImg/",imgName);
            File imgFile = new File(mContext.getFilesDir(),downloadPath);
            if(!imgFile.exists()){
                //开启下载
                String imgUrl = FileUtil.connectFilePath("http://app-server.example",imgPath);
                unloadImgs.put(imgUrl,downloadPath);
                downloadManagerPro.addTask(cycleWheelInfo.getDownloadFileName(), imgUrl, 1,FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(),"Milemex/WheelImg/"), true, true);
            }else{
                String key = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(key,imgFile,wheelImgSize);
            }
        }
        for(RouteTypeWheelInfo routeTypeWheelInfo :mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo()){
            String imgPath = routeTypeWheelInfo.getTypeImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());

            String downloadPath = FileUtil.connectFilePath("Milemex/WheelImg/",imgName);
            File imgFile = new File(mContext.getFilesDir(),downloadPath);
            if(!imgFile.exists()){
                //开启下载
                String imgUrl = FileUtil.connectFilePath("http://app-server.example",imgPath);
                unloadImgs.put(imgUrl,downloadPath);
                downloadManagerPro.addTask(routeTypeWheelInfo.getDownloadFileName(), imgUrl, 1,FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(),"Milemex/WheelImg/"), true, true);
            }else{
                String key = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(key, imgFile, wheelImgSize);
            }
        }
        // Nothing to download: listeners are notified now, since no download callback would ever
        // fire to do it.
        if(unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
            return;
        }
        try {
            downloadManagerPro.startQueueDownload(1, 4);
        } catch (QueueDownloadInProgressException e) {
            Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
            // When a queue is already running it is paused, the pending map is cleared and the
            // event is still posted, so the home screen isn't left waiting on downloads this call
            // won't track.
            downloadManagerPro.pauseQueueDownload();
            if(null != unloadImgs && unloadImgs.size() > 0)
                unloadImgs.clear();
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * Only completion, connection loss and exception affect the pending map; the start, pause,
     * progress, finish and rebuild callbacks do nothing.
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
     * Success only removes the URL from pending, just as the failures below do, so the event fires
     * when the last image ends either way and doesn't say whether every image arrived.
     */
    @Override
    public void OnDownloadCompleted(Task task) {
        if(null != unloadImgs){
            unloadImgs.remove(task.url);
        }
        if(null == unloadImgs || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * A lost connection counts as done for that image, so one failed download doesn't hold back
     * the event.
     */
    @Override
    public void connectionLost(Task task) {
        if(null != unloadImgs){
            unloadImgs.remove(task.url);
        }
        if(null == unloadImgs || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    @Override
    public void onDownloadException(Task task, Exception e) {
        // An exception is handled the same way; this presenter adds no retry, and the image stays
        // missing until a later compareWheelImgs call queues it again.
        if(null != unloadImgs){
            unloadImgs.remove(task.url);
        }
        if(null == unloadImgs || unloadImgs.isEmpty()){
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }
}
