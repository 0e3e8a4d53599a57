/*
 * Manages one map route: fetches its details, toggles its collected state, and makes sure the
 * route's scenic zip package is unpacked locally before images are cut from it.
 * compareAndPutDownTask stores the detail model and starts a worker thread that checks the
 * unpacked background.jpg and forward.png. When they are missing or too small, the thread
 * re-extracts a local zip or queues a download through DownloadManagerPro. This class is that
 * manager's listener: it reports progress with one reused ZipDownLoadEvent and unzips each
 * finished package. Once files are in place, regions of forward.png go into the soft bitmap cache,
 * and missing scenic images are saved as PNG, with CheckMapFileEndEvent or
 * DownloadMapZipFileEndEvent posting the success flag.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.SoftBitmapUtil;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.event.CheckMapFileEndEvent;
import com.soltelor.milemex.event.DownloadMapZipFileEndEvent;
import com.soltelor.milemex.event.ZipDownLoadEvent;
import com.soltelor.milemex.model.MapRouteDetailModel;
import com.soltelor.milemex.model.MapRouteScenicModel;
import com.soltelor.milemex.model.MapRouteZipFile;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.MapRouteDetailResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.FileUtil;
import com.milemex.common.SdCardUtils;
import com.milemex.common.ZipUtil;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MapRouteActivityPresenter extends MileMexActivityPresenter implements DownloadManagerListener {

    /**
     * Set by compareAndPutDownTask and read later on worker threads by the check runnable and
     * image cutting, so it must be set before either runs.
     */
    private MapRouteDetailModel detailModel;

    /**
     * One event object reused for every progress post, created lazily by whichever download
     * callback runs first.
     */
    private ZipDownLoadEvent downLoadEvent;

    /**
     * Created either by reDownLoadZip, which always replaces it, or lazily by the check runnable.
     * The failure handlers call pauseQueueDownload on it directly.
     */
    private DownloadManagerPro downloadManagerPro;

    /**
     * Queued packages keyed by server path. After a check, a non-empty map means a download starts
     * instead of finishing immediately; failure handlers clear it.
     */
    private Map<String, MapRouteZipFile> needDownPackages;

    /**
     * Relative to the SdCardUtils root and assigned only by the check runnable.
     */
    private String zipFilePath; //需要保存到本地移动的地址

    private String unZipFilePath; //解压文件所在路径

    private String mapRouteId;

    private MileMexApplication mileMexApplication;

    /**
     * Last collect request, kept so that a new collectRoad call cancels the previous one before
     * sending.
     */
    private Request collectRequest;

    private String jindianResFilePath;

    /**
     * Absolute directory for saved scenic images, built once at construction from the SD root.
     */
    private String scenicFilesDirPath;

    public MapRouteActivityPresenter(Context context, String mapRouteId) {
        super(context);
        this.scenicFilesDirPath = FileUtil.connectFilePath(SdCardUtils.getFilePath(context), "Milemex/Map/Scenic/");
        this.mapRouteId = mapRouteId;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
    }

    /**
     * Does nothing when mapRouteId is null or empty. Otherwise it sends member id, member flag and
     * routeId to queryRouteDetail; success posts the server response and a network error posts a
     * MapRouteDetailResponse marked REQUEST_ERROR.
     */
    public void queryMapRouteDetailInfo() {

        if (!TextUtils.isEmpty(mapRouteId)) {

            Map<String, String> param = new HashMap();

            param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
            param.put("flag", String.valueOf(mileMexApplication.getUser_2().getFlag()));
            param.put("routeId", mapRouteId);

            GsonRequest<MapRouteDetailResponse> getRouteDetailRequest = new GsonRequest("queryRouteDetail", MapRouteDetailResponse.class, new Response.Listener<MapRouteDetailResponse>() {
                @Override
                public void onResponse(MapRouteDetailResponse response) {

                    EventBus.getDefault().post(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(MapRouteActivityPresenter.class.getSimpleName(), "queryMapRouteDetailInfo():" + error.toString());
                    MapRouteDetailResponse loginResponse = new MapRouteDetailResponse();
                    loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                    loginResponse.setErrorMsg("\u7f51\u7edc\u5f02\u5e38");
                    EventBus.getDefault().post(loginResponse);
                }
            });

            RequestUtil.sendRequest(mContext, param, getRouteDetailRequest);
        }
    }

    /**
     * Cancels any pending collect request so only the latest one is active, then passes
     * operateType unchanged as type to RouteDetailDao and keeps the returned request.
     */
    public void collectRoad(int operateType) {
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        Map<String, String> param = new HashMap<>();
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("routeId", mapRouteId);
        param.put("type", String.valueOf(operateType));
        collectRequest = RouteDetailDao.collectRoute(mContext, param);
    }

    /**
     * Always replaces the download manager with a fresh one, then queues the route's scenic
     * package and starts the queue without checking local files. A
     * QueueDownloadInProgressException is only logged.
     */
    public void reDownLoadZip(MapRouteDetailModel detailModel) {

        downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
        downloadManagerPro.init(SdCardUtils.getFilePath(mContext), 16, this);

        MapRouteZipFile zipFile = new MapRouteZipFile(detailModel.getScenicPackage());
        putZipToDownloadList(zipFile);
        try {
            downloadManagerPro.startQueueDownload(2, 4);
        } catch (QueueDownloadInProgressException e) {
            Log.e(RouteDetailPresenter.class.getSimpleName(), e.toString());
        }
    }

    /**
     * Stores the model before starting the thread because the runnable reads it from there. Each
     * call starts a new thread, and concurrent calls share the same fields.
     */
    public void compareAndPutDownTask(MapRouteDetailModel detailModel) {

        this.detailModel = detailModel;

        new Thread(checkMapRouteLocalResR).start();
    }

    Runnable checkMapRouteLocalResR = new Runnable() {
        @Override
        public void run() {
            try {
                // Reuses a manager from reDownLoadZip or an earlier check and creates one only
                // when none exists yet.
                if (downloadManagerPro == null) {
                    downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
                    downloadManagerPro.init(SdCardUtils.getFilePath(mContext), 16, MapRouteActivityPresenter.this);
                }
                MapRouteZipFile zipFile = new MapRouteZipFile(detailModel.getScenicPackage());

                zipFilePath = FileUtil.connectFilePath("Milemex/Map/Zip", zipFile.getPath());
                unZipFilePath = "Milemex/Map/UnZip";
                //判断指定文件，目录是否存在
                File zipFileObj = new File(FileUtil.connectFilePath(SdCardUtils.getFilePath(mContext), zipFilePath));
                File unZipFileObj = new File(FileUtil.connectFilePath(SdCardUtils.getFilePath(mContext), unZipFilePath));

                // The check relies on two files inside the route's unpacked folder: background.jpg
                // and forward.png.
                File backFileObj = new File(unZipFileObj, detailModel.getFilesDir() + "/background.jpg");
                File forwardFileObj = new File(unZipFileObj, detailModel.getFilesDir() + "/forward.png");

                // When both files exist, each is measured with FileFolder_Used_Size: background
                // must reach 50 and forward must reach 20, or nothing is queued. For example,
                // background 40 and forward 100 fails because 40 < 50. The local zip, if present,
                // is then re-extracted and both files measured again, and the package is
                // downloaded only when there is no zip or the files still fall short.
                if (backFileObj.exists() && forwardFileObj.exists()) {
                    long backFileSum = FileUtil.FileFolder_Used_Size(backFileObj);
                    long forwardFileSum = FileUtil.FileFolder_Used_Size(forwardFileObj);

                    //比较文件大小是否正常
                    if (backFileSum < 50L || forwardFileSum < 20L) {

                        if (zipFileObj.exists()) {

                            ZipUtil.Unzip(zipFileObj.getAbsolutePath(), unZipFileObj.getAbsolutePath());

                            //比较文件大小是否正常
                            if (backFileObj.exists() && forwardFileObj.exists()) {
                                backFileSum = FileUtil.FileFolder_Used_Size(backFileObj);
                                forwardFileSum = FileUtil.FileFolder_Used_Size(forwardFileObj);

                                //比较文件大小是否正常
                                if (backFileSum < 50L || forwardFileSum < 20L) {

                                    putZipToDownloadList(zipFile);
                                }
                            } else {

                                putZipToDownloadList(zipFile);
                            }
                        } else {

                            putZipToDownloadList(zipFile);
                        }
                    }
                } else {

                    // With either file missing, recovery is the same: unzip the local zip if there
                    // is one and recheck, and download only when that does not yield both files at
                    // acceptable sizes.
                    if (zipFileObj.exists()) {

                        ZipUtil.Unzip(zipFileObj.getAbsolutePath(), unZipFileObj.getAbsolutePath());

                        //比较文件大小是否正常
                        if (backFileObj.exists() && forwardFileObj.exists()) {
                            long backFileSum = FileUtil.FileFolder_Used_Size(backFileObj);
                            long forwardFileSum = FileUtil.FileFolder_Used_Size(forwardFileObj);

                            //比较文件大小是否正常
                            if (backFileSum < 50L || forwardFileSum < 20L) {

                                putZipToDownloadList(zipFile);
                            }
                        } else {

                            putZipToDownloadList(zipFile);
                        }
                    } else {

                        putZipToDownloadList(zipFile);
                    }
                }

                // A non-empty queue means the download callbacks will finish the work later.
                // Otherwise images are cut right away and a successful CheckMapFileEndEvent is
                // posted from this worker thread.
                if (needDownPackages != null && needDownPackages.size() > 0) {

                    downloadManagerPro.startQueueDownload(2, 4);
                } else {

                    cutScenicImgAfterCheckImg();
                    EventBus.getDefault().post(new CheckMapFileEndEvent(true));
                }


            } catch (Exception e) {

                // Any failure, including unzip or queue-start errors, pauses the queue, drops the
                // queued packages and posts a failed CheckMapFileEndEvent.
                Log.e(MapRouteActivityPresenter.class.getSimpleName(), e.toString());
                downloadManagerPro.pauseQueueDownload();
                if (needDownPackages != null && needDownPackages.size() > 0) {
                    needDownPackages.clear();
                }
                EventBus.getDefault().post(new CheckMapFileEndEvent(false));
            }
        }
    };

    private int downLoadPercent;

    /**
     * Ignores a null zip file. Otherwise it registers a task named after the file, downloading
     * from the server base joined with the package path into Milemex/Map/Zip under the SD root.
     * The returned token is stored on the model and the model is recorded by path, so a repeated
     * path replaces its earlier entry.
     */
    private void putZipToDownloadList(MapRouteZipFile zipFile) {
        if (zipFile != null) {

            int token = downloadManagerPro.addTask(zipFile.getFileName(),
                    FileUtil.connectFilePath("http://app-server.example", zipFile.getPath()),
                    1,
                    FileUtil.connectFilePath(SdCardUtils.getFilePath(mContext), "Milemex/Map/Zip"),
                    true, true);

            zipFile.setToken(token);
            if (needDownPackages == null) {
                needDownPackages = new HashMap();
            }
            needDownPackages.put(zipFile.getPath(), zipFile);
        }
    }

    /**
     * Start and pause both reset the displayed progress to 0 through the shared event.
     */
    @Override
    public void OnDownloadStarted(Task task) {
        downLoadPercent = -1;
        if (downLoadEvent == null) {
            downLoadEvent = new ZipDownLoadEvent();
        }
        downLoadEvent.setPercent(0);
        EventBus.getDefault().post(downLoadEvent);
    }

    @Override
    public void OnDownloadPaused(Task task) {
        downLoadPercent = -1;
        if (downLoadEvent == null) {
            downLoadEvent = new ZipDownLoadEvent();
        }
        downLoadEvent.setPercent(0);
        EventBus.getDefault().post(downLoadEvent);
    }

    /**
     * The percentage is truncated to an int, so 99.9 is posted as 99; the same event object is
     * updated and posted again each time.
     */
    @Override
    public void onDownloadProcess(Task task, double percent, long downloadedLength, long totalSize) {

        if (downLoadEvent == null) {
            downLoadEvent = new ZipDownLoadEvent();
        }
        downLoadEvent.setPercent((int) percent);
        EventBus.getDefault().post(downLoadEvent);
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
     * Rebuilds the zip name from the task: for example, name "route1" and extension "zip" give
     * Milemex/Map/Zip/route1.zip under the SD root. That zip is unzipped into Milemex/Map/UnZip on
     * the callback's thread, 100 percent is posted, and only then does image cutting move to a new
     * thread.
     */
    @Override
    public void OnDownloadCompleted(Task task) {

        String taskPath = task.name + "." + task.extension;
        String rootPath = SdCardUtils.getFilePath(mContext);
        String zipFilePath = FileUtil.connectFilePath("Milemex/Map/Zip", taskPath);
        String unZipFile = FileUtil.connectFilePath(rootPath, "Milemex/Map/UnZip");
        //解压文件
        ZipUtil.Unzip(FileUtil.connectFilePath(rootPath, zipFilePath), unZipFile);

        Log.e(MapRouteActivityPresenter.class.getSimpleName(), task.toString());
        downLoadEvent.setPercent(100);
        EventBus.getDefault().post(downLoadEvent);

        new Thread(cutScenicImgAfterDownImg).start();
    }

    /**
     * A lost connection is handled the same way as a download exception: pause the queue, drop the
     * queued packages and post a failed DownloadMapZipFileEndEvent.
     */
    @Override
    public void connectionLost(Task task) {
        downloadManagerPro.pauseQueueDownload();
        if (needDownPackages != null && needDownPackages.size() > 0) {
            needDownPackages.clear();
        }
        EventBus.getDefault().post(new DownloadMapZipFileEndEvent(false));
    }

    @Override
    public void onDownloadException(Task task, Exception e) {
        downloadManagerPro.pauseQueueDownload();
        if (needDownPackages != null && needDownPackages.size() > 0) {
            needDownPackages.clear();
        }
        EventBus.getDefault().post(new DownloadMapZipFileEndEvent(false));
    }

    /**
     * Cuts images off the callback thread and posts the successful end event afterwards, so
     * subscribers are told only after the images are cached and saved.
     */
    Runnable cutScenicImgAfterDownImg = new Runnable() {
        @Override
        public void run() {

            cutScenicImgAfterCheckImg();
            EventBus.getDefault().post(new DownloadMapZipFileEndEvent(true));
        }
    };

    /**
     * Opens one region decoder on the unpacked forward.png and decodes each valuable scenic's
     * rectangle into the soft bitmap cache under its key. A scenic's image is written to disk only
     * when its file does not yet exist. Any exception ends the loop early and is only logged, and
     * the decoder is recycled in finally either way.
     */
    private void cutScenicImgAfterCheckImg() {

        BitmapRegionDecoder decoder = null;
        try {
            // getFilesDir() is appended directly to the UnZip path, so it must carry its own
            // leading separator for this to match the folder that was checked.
            jindianResFilePath = FileUtil.connectFilePath(SdCardUtils.getFilePath(mContext), "Milemex/Map/UnZip") + detailModel.getFilesDir() + "/forward.png";
            decoder = BitmapRegionDecoder.newInstance(jindianResFilePath, false);

            for (MapRouteScenicModel scenicModel : detailModel.getValuableScenicList()) {

                File scenicImgFile = new File(scenicFilesDirPath, scenicModel.getLocalImgRelPath());
                if (!scenicImgFile.exists()) {

                    Bitmap scenicImgBitmap = SoftBitmapUtil.getInstance().putRegionDecoderBitmapToCache(decoder, scenicModel.getSoftCacheKey(), scenicModel.getRect());

                    saveBitmapToFile(scenicImgBitmap, scenicImgFile);
                } else {

                    SoftBitmapUtil.getInstance().putRegionDecoderBitmapToCache(decoder, scenicModel.getSoftCacheKey(), scenicModel.getRect());
                }
            }
        } catch (Exception e) {

            Log.e(MapRouteActivityPresenter.class.getSimpleName(), "cutScenicImgAfterCheckImg:" + e.toString());
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }

    /**
     * Creates missing parent directories, then writes the bitmap as PNG; PNG is lossless, so the
     * quality value 100 has no effect. File and IO errors are logged and not rethrown, so the
     * caller gets no signal that the save failed.
     */
    private void saveBitmapToFile(Bitmap scenicImgBitmap, File scenicImgFile) {

        File dir = scenicImgFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {

            out = new FileOutputStream(scenicImgFile);
            scenicImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(MapRouteActivityPresenter.class.getSimpleName(), "saveBitmapToFile:" + e.toString());
        } catch (IOException e) {
            Log.e(MapRouteActivityPresenter.class.getSimpleName(), "saveBitmapToFile:" + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(MapRouteActivityPresenter.class.getSimpleName(), "saveBitmapToFile:" + e.toString());
                }
            }
        }
    }

    /**
     * Does nothing if no manager was created, and any error from pausing is logged and swallowed.
     */
    public void stopDownload() {

        if (downloadManagerPro != null) {

            try {
                downloadManagerPro.pauseQueueDownload();
            } catch (Exception e) {
                Log.e(MapRouteActivityPresenter.class.getSimpleName(), "stopDownload():" + e.toString());
            }
        }
    }
}
