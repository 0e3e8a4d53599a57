/*
 * Drives the route detail screen: it queries route details, scenic packages and visited members,
 * toggles a route's collected state, reports a fully visited route, logs into the Umeng community,
 * and keeps the route's scenic zip packages on disk. compareAndPutDownTask checks each package's
 * extracted folder and archive, then re-extracts it or queues a download before starting the
 * queue. The DownloadManagerListener callbacks extract each finished archive and move packages
 * between the pending and failed maps. Progress, success and failure reach the UI only as EventBus
 * posts tagged with routeId.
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
import com.soltelor.milemex.event.DownloadZipSucEvent;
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

public class MileMexDetailPresenter extends MileMexActivityPresenter
    implements DownloadManagerListener {

  private String routeId;
  private User user;
  private ZipDownLoadEvent downLoadEvent;
  private DownloadManagerPro downloadManagerPro;
  /**
   * Packages queued in the current download run, keyed by file name; created lazily by
   * putZipToDownloadList and emptied as callbacks report completion or failure. Callbacks look
   * entries up by task.name, so that name must equal the key.
   */
  private Map<String, RouteScenicPackage> needDownPackages;
  /**
   * Packages whose download hit a lost connection or an exception. The map is cleared at the start
   * of each compareAndPutDownTask call, and any entry makes the end of the run post
   * DownloadZipFailedEvent.
   */
  private Map<String, RouteScenicPackage> downFailedPackages = new HashMap<>();//下载zip包失败的
  private int downLoadPercent;
  /**
   * Held so the next collectRoad call can cancel a collect or uncollect request still in flight,
   * leaving only the latest operateType to reach the server.
   */
  private Request collectRequest;
  //友盟微社区
  protected CommunitySDK mCommunitySDK;
  private MileMexApplication mileMexApplication;

  public MileMexDetailPresenter(Context context, String routeId, User user) {
    super(context);
    this.routeId = routeId;
    this.user = user;
    mileMexApplication = ((MileMexApplication) context.getApplicationContext());
  }

  /**
   * 登录到友盟微社区
   */
  public void loginToUmengCommunity() {
    // The SDK instance is created once and reused; updateUserProfile uses it without a null check,
    // so this method must run first.
    if (mCommunitySDK == null) {
      mCommunitySDK = CommunityFactory.getCommSDK(mContext);
    }
    // Any existing session is logged out first, so the login below uses the community user held in
    // GlobalDataUtil.
    if (CommonUtils.isLogin(mContext)) {
      mCommunitySDK.logout(mContext, null);
    }
    mCommunitySDK.loginToUmengServer(mContext, GlobalDataUtil.getInstance().getUmengUser(),
        new LoginListener() {
          @Override public void onStart() {
            Log.d("友盟微社区", "LoginListener------onStart()");
          }

          @Override public void onComplete(int i, CommUser commUser) {
            Log.d("友盟微社区", "LoginListener------onComplete()");
            // Code 0 is treated as success, and the returned user replaces the stored one.
            if (i == 0) {
              Log.d("友盟微社区", "登录返回:" + commUser);
              GlobalDataUtil.getInstance().setUmengUser(commUser);
              // When the community icon still equals the member's stored icon value, that value is
              // joined to the server base address, both in the cached community user and in a
              // portrait update.
              if (commUser.iconUrl.equals(mileMexApplication.getUser_2().getIcon())) {
                GlobalDataUtil.getInstance().getUmengUser().iconUrl =
                    FileUtil.connectFilePath("http://app-server.example",
                        mileMexApplication.getUser_2().getIcon());
                updateUserProfile(FileUtil.connectFilePath("http://app-server.example",
                    mileMexApplication.getUser_2().getIcon()));
              }
            }
          }
        });
  }

  public void updateUserProfile(String userIco) {
    mCommunitySDK.updateUserProtrait(userIco,
        new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
          @Override public void onComplete(PortraitUploadResponse portraitUploadResponse) {
          }
        });
  }

  public void queryRouteScenicPackage() {
    Map<String, String> param = new HashMap<>();
    param.put("routeId", routeId);
    RouteDetailDao.queryRouteScenicPackage(mContext, param);
  }

  /**
   * With a null user the request carries only routeId; otherwise memberId and flag are added.
   */
  public void queryRoadDetaiInfo(boolean showDialod) {
    if (showDialod) {
      MileMexLoadingDialogUtil.getInstance().show(mContext);
    }
    Map<String, String> param = new HashMap<>();
    if (user != null) {
      param.put("memberId", String.valueOf(user.getMemberId()));
      param.put("flag", String.valueOf(user.getFlag()));
    }
    param.put("routeId", routeId);
    RouteDetailDao.queryRouteDetail(mContext, param);
  }

  /***
   * 收藏或取消收藏路线
   */
  public void collectRoad(int operateType) {
    if (collectRequest != null) {
      collectRequest.cancel();
    }
    Map<String, String> param = new HashMap<>();
    param.put("memberId", String.valueOf(user.getMemberId()));
    param.put("routeId", routeId);
    param.put("type", String.valueOf(operateType));
    collectRequest = RouteDetailDao.collectRoute(mContext, param);
  }

  /**
   * 上报完整的路线参观
   */
  public void noticeFinishedWholeRouteVisited(String mainScreenLastPosition) {
    // Requires a non-null user; mainScreenLastPosition is sent unchanged as screenSize.
    Map<String, String> params = new HashMap<>();
    params.put("carModelId", String.valueOf(user.getSelect_car_model_id()));
    params.put("routeId", routeId);
    params.put("screenSize", mainScreenLastPosition);
    params.put("memberId", String.valueOf(user.getMemberId()));
    params.put("flag", String.valueOf(user.getFlag()));
    UserInfoDao.noticeFinishedWholeRouteVisited(mContext, params);
  }

  /**
   * Only successful replies are posted; errors are only logged, so subscribers get no event on
   * failure.
   */
  public void queryRouteVisitedMemberList() {
    Map<String, String> params = new HashMap<>();
    params.put("routeId", routeId);
    GsonRequest<RouteVisitedMemberResponse> request = new GsonRequest<RouteVisitedMemberResponse>(
        "queryRouteVisitedMemberList", RouteVisitedMemberResponse.class,
        new Response.Listener<RouteVisitedMemberResponse>() {
          @Override public void onResponse(RouteVisitedMemberResponse response) {
            Log.d(RouteDetailPresenter.class.getSimpleName(), response.toString());
            EventBus.getDefault().post(response);
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Log.e(UserInfoDao.class.getSimpleName(), "cancelCollect:" + error.toString());
      }
    });
    RequestUtil.sendRequest(mContext, params, request);
  }

  /**
   * A null list does nothing and posts no event. An extracted folder counts as complete when it
   * exists and FileFolder_Used_Size reports at least 10. Otherwise a local zip, if present, is
   * extracted again, and the package is queued for download when the result is still missing or
   * under 10. Example: folder missing, zip present, extraction gives size 4, so the package is
   * queued.
   */
  public void compareAndPutDownTask(List<RouteScenicPackage> routeScenicPackages) {
    if (routeScenicPackages != null) {
      downFailedPackages.clear();
      // The manager is built once per presenter with this presenter as its listener, so every
      // download callback below comes back here.
      if (downloadManagerPro == null) {
        downloadManagerPro =
            new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
        downloadManagerPro.init(GlobalDataUtil.getInstance().getAppFilePath(mContext), 16,
            MileMexDetailPresenter.this);
      }
      String appFilePath = GlobalDataUtil.getInstance().getAppFilePath(mContext);
      // Base directories for the containment check; package paths from the server are joined under
      // them.
      File zipBaseDir =
          new File(FileUtil.connectFilePath(appFilePath, "Milemex/Scenic/zipFiles/"));
      File unZipBaseDir =
          new File(FileUtil.connectFilePath(appFilePath, "Milemex/Scenic/unZipFiles/"));
      try {
        for (RouteScenicPackage routeScenicPackage : routeScenicPackages) {
          String zipFilePath =
              FileUtil.connectFilePath("Milemex/Scenic/zipFiles/", routeScenicPackage.getPath());
          String unZipFilePath =
              FileUtil.connectFilePath("Milemex/Scenic/unZipFiles/",
                  routeScenicPackage.getFileName());
          File unZipFile = new File(FileUtil.connectFilePath(
              GlobalDataUtil.getInstance().getAppFilePath(mContext), unZipFilePath));
          File zipFile = new File(FileUtil.connectFilePath(
              GlobalDataUtil.getInstance().getAppFilePath(mContext), zipFilePath));
          // A package whose path or file name resolves outside the zip or unzip base is skipped:
          // it is not extracted, not queued and not counted as failed.
          if (!isWithin(zipBaseDir, zipFile) || !isWithin(unZipBaseDir, unZipFile)) {
            continue;
          }
          //考虑zip已下载,解压失败的情况
          if (!unZipFile.exists()) {
            //解压文件不存在,zip文件存在
            if (zipFile.exists()) {
              ZipUtil.Unzip(zipFile.getAbsolutePath(), unZipFile.getAbsolutePath());
              if (!unZipFile.exists()) {
                putZipToDownloadList(routeScenicPackage);
              } else {
                if (FileUtil.FileFolder_Used_Size(unZipFile) < 10) {
                  //解压失败
                  putZipToDownloadList(routeScenicPackage);
                }
              }
            } else {
              //解压文件和zip文件都不存在
              putZipToDownloadList(routeScenicPackage);
            }
          } else {
            //需要判断解压的文件是否完整
            if (FileUtil.FileFolder_Used_Size(unZipFile) < 10) {
              if (zipFile.exists()) {
                //存在zip文件,尝试再次进行解压
                ZipUtil.Unzip(zipFile.getAbsolutePath(), unZipFile.getAbsolutePath());
                if (!unZipFile.exists()) {
                  //再次解压无果
                  putZipToDownloadList(routeScenicPackage);
                } else {
                  if (FileUtil.FileFolder_Used_Size(unZipFile) < 10) {
                    //解压失败
                    putZipToDownloadList(routeScenicPackage);
                  }
                }
              } else {
                //重新下载
                putZipToDownloadList(routeScenicPackage);
              }
            }
          }
        }
        // With nothing queued, the packages are already usable, so success is posted at once
        // without starting the manager.
        if (needDownPackages != null && needDownPackages.size() > 0) {
          downloadManagerPro.startQueueDownload(2, 4);
        } else {//不需要下载的情况
          EventBus.getDefault().post(new DownloadZipSucEvent(routeId));
        }
      } catch (QueueDownloadInProgressException e) {

        // If a queue is already running, it is paused, this run's pending list is dropped and
        // failure is posted.
        downloadManagerPro.pauseQueueDownload();
        if (needDownPackages != null && needDownPackages.size() > 0) {
          needDownPackages.clear();
        }
        EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
      }
    }
  }

  private void putZipToDownloadList(RouteScenicPackage routeScenicPackage) {
    if (routeScenicPackage != null) {
      // The task is named by the package file name, fetched from the server base joined with the
      // package path, and saved into the zipFiles directory. The returned token is stored on the
      // package.
      int token = downloadManagerPro.addTask(routeScenicPackage.getFileName(),
          FileUtil.connectFilePath("http://app-server.example", routeScenicPackage.getPath()),
          1,
          FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext),
              "Milemex/Scenic/zipFiles/"), true, true);
      routeScenicPackage.setToken(token);
      if (needDownPackages == null) {
        needDownPackages = new HashMap<>();
      }
      // Keyed by file name, so of two packages with the same file name only the later one stays
      // pending.
      needDownPackages.put(routeScenicPackage.getFileName(), routeScenicPackage);
    }
  }

  @Override public void OnDownloadStarted(Task task) {
    // Start and pause both reset the posted percentage to 0. The same event object is reused for
    // every progress post.
    downLoadPercent = -1;
    if (downLoadEvent == null) {
      downLoadEvent = new ZipDownLoadEvent();
    }
    downLoadEvent.setPercent(0);
    EventBus.getDefault().post(downLoadEvent);
  }

  @Override public void OnDownloadPaused(Task task) {
    downLoadPercent = -1;
    if (downLoadEvent == null) {
      downLoadEvent = new ZipDownLoadEvent();
    }
    downLoadEvent.setPercent(0);
    EventBus.getDefault().post(downLoadEvent);
  }

  @Override
  public void onDownloadProcess(Task task, double percent, long downloadedLength, long totalSize) {
    if (downLoadEvent == null) {
      downLoadEvent = new ZipDownLoadEvent();
    }
    // The fractional percent is truncated, so 57.9 is posted as 57.
    downLoadEvent.setPercent((int) percent);
    EventBus.getDefault().post(downLoadEvent);
  }

  @Override public void OnDownloadFinished(Task task) {
  }

  @Override public void OnDownloadRebuildStart(Task task) {
  }

  @Override public void OnDownloadRebuildFinished(Task task) {
  }

  @Override public void OnDownloadCompleted(Task task) {

    // Rebuilds the file name from the task: name "a" and extension "zip" give "a.zip". That file
    // is read from zipFiles and extracted into the parent of unZipFiles joined with "a.zip", which
    // is the unZipFiles directory itself when the name has no folder part.
    String taskPath = task.name + "." + task.extension;
    String sdCardPath = GlobalDataUtil.getInstance().getAppFilePath(mContext);
    String zipFilePath = FileUtil.connectFilePath("Milemex/Scenic/zipFiles/", taskPath);

    String unZipSubDir = FileUtil.connectFilePath(sdCardPath, "Milemex/Scenic/unZipFiles/");

    String unZipDir = FileUtil.connectFilePath(unZipSubDir, taskPath);

    String unZipFile = new File(unZipDir).getParentFile().getAbsolutePath();

    File zipBaseDir = new File(FileUtil.connectFilePath(sdCardPath, "Milemex/Scenic/zipFiles/"));
    String zipFileFullPath = FileUtil.connectFilePath(sdCardPath, zipFilePath);
    // Extraction happens only when both the target folder and the archive resolve inside their
    // base directories; otherwise the task is still removed from the pending map below.
    if (isWithin(new File(unZipSubDir), new File(unZipFile))
        && isWithin(zipBaseDir, new File(zipFileFullPath))) {
      ZipUtil.Unzip(zipFileFullPath, unZipFile);
    }
    if (needDownPackages != null) {
      needDownPackages.remove(task.name);
    }
    //需要判断当前任务是否全部剔除
    if (needDownPackages == null || needDownPackages.isEmpty()) {
      //下载失败数量大于0,不下载其他需要下载的Zip包
      if (downFailedPackages.size() > 0) {
        // The run ends when nothing is pending. Any failure recorded earlier makes the whole run
        // fail, even if this last package succeeded.
        EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
      } else {//所有需要下载的zip文件都下载完成
        // On full success a final 100 percent update is posted before the success event.
        downLoadEvent.setPercent(100);
        EventBus.getDefault().post(downLoadEvent);
        EventBus.getDefault().post(new DownloadZipSucEvent(routeId));
      }
    }
  }

  /**
   * The package moves from pending to failed. Failure is posted only once nothing else is pending,
   * so other tasks can still finish and be extracted first.
   */
  @Override public void connectionLost(Task task) {
    if (needDownPackages != null) {
      RouteScenicPackage routeScenicPackage = needDownPackages.get(task.name);
      downFailedPackages.put(task.name, routeScenicPackage);
      needDownPackages.remove(task.name);
    }

    if ((needDownPackages == null || needDownPackages.isEmpty())
        && downFailedPackages.size() > 0) {
      EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
    }
  }

  /**
   * Handled the same way as connectionLost; the exception itself is neither logged nor passed on.
   */
  @Override public void onDownloadException(Task task, Exception e) {
    if (needDownPackages != null) {
      RouteScenicPackage routeScenicPackage = needDownPackages.get(task.name);
      downFailedPackages.put(task.name, routeScenicPackage);
      needDownPackages.remove(task.name);
    }
    if ((needDownPackages == null || needDownPackages.isEmpty())
        && downFailedPackages.size() > 0) {
      EventBus.getDefault().post(new DownloadZipFailedEvent(routeId));
    }
  }

  /**
   * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
   * the separator keeps a sibling such as ".../zipFilesX" from matching ".../zipFiles". Any
   * IOException counts as outside.
   */
  private static boolean isWithin(File baseDir, File file) {
    try {
      String basePath = baseDir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Affects later requests and events only; each event reads routeId when it is built.
   */
  public void setUser(User user) {
    this.user = user;
  }

  public void setRouteId(String routeId) {
    this.routeId = routeId;
  }

  /**
   * Pauses the queue if a manager was ever created; errors from the manager are logged and
   * swallowed. The pending and failed maps are left unchanged.
   */
  public void stopDownload() {
    if (downloadManagerPro != null) {
      try {
        downloadManagerPro.pauseQueueDownload();
      } catch (Exception e) {
        Log.e(RouteDetailPresenter.class.getSimpleName(), "stopDownload():" + e.toString());
      }
    }
  }
}
