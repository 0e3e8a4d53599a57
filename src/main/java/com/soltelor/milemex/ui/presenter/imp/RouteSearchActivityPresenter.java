/*
 * Makes sure every wheel image listed in the application's prepared search info exists under
 * files/Milemex/WheelImg, then signals with a CompareWheelImgEvent. Bundled asset images are
 * copied first. Each city, cycle and route-type image already on disk goes into the GlobalDataUtil
 * cache, and each missing one is queued on a lazily created DownloadManagerPro with this presenter
 * as listener. unloadImgs holds the pending downloads: the completion, connection-lost and
 * exception callbacks each remove one, and the event is posted once it empties. The presenter also
 * sends a search request built from fixed paging and flag values plus three caller values.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.request.Request;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.PrepareProdSearchDao;
import com.soltelor.milemex.event.CompareWheelImgEvent;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.milemex.common.FileUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 路线搜索 Presenter
 */
public class RouteSearchActivityPresenter extends HomeActivityPresenter implements DownloadManagerListener {

    /**
     * Pending downloads, keyed by the full URL given to addTask and mapped to the path relative to
     * the files directory; the callbacks remove entries by task.url, so that key must match the
     * task's url for the finish event to fire.
     */
    private HashMap<String,String> unloadImgs = new HashMap<String,String>(); //未下载的轮播图

    /**
     * Created on the first compare call and reused afterwards, so later compares add their tasks
     * to the same manager.
     */
    private DownloadManagerPro downloadManagerPro;

    /**
     * Latest search request, kept so the next virtualAppSearch can cancel it before sending
     * another.
     */
    private Request appSearchRequest; //搜索

    private MileMexApplication mileMexApplication;

    /**
     * Size handed to the cache by compareWheelImgs; it stays -1 only until the constructor
     * computes it.
     */
    private int wheelImgSize = -1;

    public RouteSearchActivityPresenter(Context context) {
        super(context);
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        // Truncated to int: a 1080-pixel-wide screen gives 1080 × 0.208 = 224.64, stored as 224.
        wheelImgSize = (int) (mileMexApplication.getScreenWidth() * 0.208);
    }

    /**
     * 比较轮播图
     */
    public void compareWheelImgs() {
        // Copying bundled images first means any image shipped in assets is found on disk below,
        // so it is cached instead of downloaded.
        copyAssetWheelFiles();

        // This presenter is registered as the listener, so its callbacks below decide when the
        // finish event is posted.
        if (downloadManagerPro == null) {
            downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
            downloadManagerPro.init(mContext.getFilesDir().getAbsolutePath(), 8, this);
        }

        //城市轮播图
         for (CityWheelInfo cityWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCityListInfo()) {
            String imgPath = cityWheelInfo.getCityImage();
            // The local file name is the last path segment: for img/city/beijing.png it is
            // beijing.png.
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            // A missing file is recorded as pending and queued, with the WheelImg directory as its
            // target.
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                 downloadManagerPro.addTask(cityWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                // The cache key is the file name without its extension, so beijing.png gives
                // beijing; this needs a dot after the last slash.
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
         }

        //周期轮播图
         for (CycleWheelInfo cycleWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo()) {
            // Same steps as the city loop, with the path taken from getImage.
            String imgPath = cycleWheelInfo.getImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                 downloadManagerPro.addTask(cycleWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
        }

        //路线类型轮播图
          for (RouteTypeWheelInfo routeTypeWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo()) {
            // Same steps again, with the path taken from getTypeImage.
            String imgPath = routeTypeWheelInfo.getTypeImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(routeTypeWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile, wheelImgSize);
            }
        }

        // Nothing to download, since every image was found and cached, so the finish event goes
        // out at once.
        if (unloadImgs.isEmpty()) {
            EventBus.getDefault().post(new CompareWheelImgEvent());
        } else {
            try {
                // When a queue starts, this method posts nothing; the download callbacks post the
                // event once every pending entry is removed.
                downloadManagerPro.startQueueDownload(1, 4);
            } catch (QueueDownloadInProgressException e) {
                Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
                downloadManagerPro.pauseQueueDownload();
                if (unloadImgs != null && unloadImgs.size() > 0) unloadImgs.clear();
                EventBus.getDefault().post(new CompareWheelImgEvent());
            }
        }
    }

    /**
     * Copies each file under the assets "WheelImg" folder into files/Milemex/WheelImg. Names that
     * already exist are skipped, so an earlier copy or download is never overwritten. Any
     * IOException ends the loop and is only logged.
     */
    private void copyAssetWheelFiles() {
        File wheelImgDir = new File(mContext.getFilesDir(), "Milemex/WheelImg/");
        // Created before copying because the asset copies are written into it.
        if (!wheelImgDir.exists()) wheelImgDir.mkdirs();
        AssetManager assetManager = mContext.getAssets();
        String imgNames[] = null;
        try {
            // Lists the names directly inside the WheelImg asset folder.
            imgNames = assetManager.list("WheelImg");
            if (imgNames != null) {
                for (String imgName : imgNames) {
                    File imgSdFile = new File(wheelImgDir, imgName);
                    if (!imgSdFile.exists()) {
                        FileUtil.copyAssetFile(mContext.getAssets(), FileUtil.connectFilePath("WheelImg", imgName), imgSdFile.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
        }
    }

    /**
     * 比较轮播图
     */
    public void compareWheelImgsNew() {
        // Same flow as compareWheelImgs; the one difference is that cached images are stored
        // without the wheelImgSize argument.
        copyAssetWheelFiles();

        if (downloadManagerPro == null) {
            downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
            downloadManagerPro.init(mContext.getFilesDir().getAbsolutePath(), 8, this);
        }

        //城市轮播图
        for (CityWheelInfo cityWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCityListInfo()) {
            String imgPath = cityWheelInfo.getCityImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(cityWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                // Cached without a size, unlike compareWheelImgs.
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile);
            }
        }

        //周期轮播图
        for (CycleWheelInfo cycleWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo()) {
            String imgPath = cycleWheelInfo.getImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(cycleWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile);
            }
        }

        //路线类型轮播图
        for (RouteTypeWheelInfo routeTypeWheelInfo : mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo()) {
            String imgPath = routeTypeWheelInfo.getTypeImage();
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            File imgSdFile = new File(mContext.getFilesDir(), imgSdPath);
            if (!imgSdFile.exists()) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                unloadImgs.put(imgUrl, imgSdPath);
                downloadManagerPro.addTask(routeTypeWheelInfo.getDownloadFileName(), imgUrl, 1, FileUtil.connectFilePath(mContext.getFilesDir().getAbsolutePath(), "Milemex/WheelImg/"), true, true);
            } else {
                String imgKey = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
                GlobalDataUtil.getInstance().putWheelImgToCache(imgKey, imgSdFile);
            }
        }

        if (unloadImgs.isEmpty()) {
            EventBus.getDefault().post(new CompareWheelImgEvent());
        } else {
            try {
                downloadManagerPro.startQueueDownload(1, 4);
            } catch (QueueDownloadInProgressException e) {
                Log.e(HomeFragmentPresenter.class.getSimpleName(), e.toString());
                downloadManagerPro.pauseQueueDownload();
                if (unloadImgs != null && unloadImgs.size() > 0) unloadImgs.clear();
                EventBus.getDefault().post(new CompareWheelImgEvent());
            }
        }
    }

    /**
     * Start, pause, progress and rebuild callbacks do nothing here; only completion, connection
     * loss and exceptions change unloadImgs.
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
     * A completed task removes its URL from the pending map; the event is posted when the last
     * pending entry is gone.
     */
    @Override
    public void OnDownloadCompleted(Task task) {
        if (unloadImgs != null) {
            unloadImgs.remove(task.url);
        }
        if (unloadImgs == null || unloadImgs.isEmpty()) {
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * A lost connection is treated like a finished download: the entry is dropped the same way, so
     * a failed image does not hold back the event.
     */
    @Override
    public void connectionLost(Task task) {
        if (unloadImgs != null) {
            unloadImgs.remove(task.url);
        }
        if (unloadImgs == null || unloadImgs.isEmpty()) {
            EventBus.getDefault().post(new CompareWheelImgEvent());
        }
    }

    /**
     * A failing download is handled the same as a completed one.
     */
    @Override
    public void onDownloadException(Task task, Exception e) {
            if (unloadImgs != null) {
                unloadImgs.remove(task.url);
            }
            if (unloadImgs == null || unloadImgs.isEmpty()) {
                EventBus.getDefault().post(new CompareWheelImgEvent());
            }
    }

    public void virtualAppSearch(String routeType, String location, String cycle) {

        // Cancels any earlier search still in flight before building the new one.
        if (appSearchRequest != null) appSearchRequest.cancel();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", "1");
        params.put("requestPage", "0");
        params.put("capacityPage", "1");
        params.put("routeType", routeType);
        params.put("location", location);
        params.put("cycle", cycle);
        params.put("mainType", "2");
        params.put("isRandom", "2");

        // The returned request is kept so that the next call can cancel it.
        appSearchRequest = PrepareProdSearchDao.appSearch(mileMexApplication, params);
    }

    public int getWheelImgSize() {
        return wheelImgSize;
    }

    /**
     * Replaces the screen-derived value for later compareWheelImgs calls; images already cached
     * keep their size.
     */
    public void setWheelImgSize(int wheelImgSize) {
        this.wheelImgSize = wheelImgSize;
    }
}
