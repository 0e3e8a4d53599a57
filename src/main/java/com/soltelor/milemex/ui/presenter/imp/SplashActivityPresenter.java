/*
 * Drives the splash flow: a version check request, a flash image looked up by a file name derived
 * from its URL and downloaded if absent, an aspect ratio read from that image's header, and two
 * network calls whose results go out on EventBus. getYZToken and autoLogin each post the server
 * response on success, or a locally built response carrying CodeUtils.REQUEST_ERROR on failure.
 * autoLogin also copies bundled car images into files/Milemex/CarImg. On a zero error code it also
 * resets the visited set and sets up the current car before posting. mContext and
 * mileMexApplication are inherited.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dao.LoginDao;
import com.soltelor.milemex.dao.SplashDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.GetYZTokenResponse;
import com.soltelor.milemex.response.LoginResponse;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.Tools;
import com.milemex.downloadmanager.core.DownloadManagerPro;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *  启动 Presenter
 */
public class SplashActivityPresenter extends LoginActivityPresenter {

    /**
     * Set true by checkVersion; only the setter clears it.
     */
    private boolean isCheckingVersion = true;

    private DownloadManagerPro downloadManagerPro;

    public SplashActivityPresenter(Context context) {
        super(context);
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        isCheckingVersion = true;
        String currentVersion = AppUtil.getVersion(mContext);
        Map<String, String> params = new HashMap<String, String>();
        // The os value 0 and the app's version string are the only parameters sent.
        params.put("os", "0");
        params.put("currentVersion", currentVersion);
        SplashDao.checkVersion(mileMexApplication, params);
    }

    public boolean isCheckingVersion() {
        return isCheckingVersion;
    }

    public void setIsCheckingVersion(boolean isCheckingVersion) {
        this.isCheckingVersion = isCheckingVersion;
    }

    public String getFlashImgPath(String flashImgUrl) {
        // Slashes become underscores so the URL path turns into one flat file name: ad/home/s.png
        // becomes ad_home_s.png, the same name downloadFlashImg writes.
        String flashImgName = flashImgUrl.replaceAll("/", "_");
        String flashImgFilePath = FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), "Milemex/FlashImg/");
        String flashImgPath = FileUtil.connectFilePath(flashImgFilePath, flashImgName);

        File flashImgFile = new File(flashImgPath);
        // An empty string, not null, means the image has not been downloaded yet, so callers must
        // test for emptiness.
        if (!flashImgFile.exists()) {
            return "";
        }
        return flashImgPath;
    }

    public void downloadFlashImg(String flashImgUrl) {
        String flashImgName = flashImgUrl.replaceAll("/", "_");
        String flashImgFilePath = FileUtil.connectFilePath(GlobalDataUtil.getInstance().getAppFilePath(mContext), "Milemex/FlashImg/");
        File flashImgFiles = new File(flashImgFilePath);
        // The directory is created first because the task writes into it.
        if (!flashImgFiles.exists()) flashImgFiles.mkdirs();
        String flashImgPath = FileUtil.connectFilePath(flashImgFilePath, flashImgName);

        File flashImgFile = new File(flashImgPath);
        if (!flashImgFile.exists()) {
            if (downloadManagerPro == null) {
                downloadManagerPro = new DownloadManagerPro(mileMexApplication, mileMexApplication.getOssService());
                // Null listener: nothing here learns when the download ends; getFlashImgPath
                // simply finds the file on a later call.
                downloadManagerPro.init(mContext.getFilesDir().getAbsolutePath(), 8, null);
            }
            // The task name is the flat file name without its extension, which needs a dot:
            // ad_home_s.png gives ad_home_s.
            int token = downloadManagerPro.addTask(flashImgName.substring(0, flashImgName.lastIndexOf(".")), FileUtil.connectFilePath("http://app-server.example", flashImgUrl), 1, flashImgFilePath, true, true);
            try {
                // Started on its own with startDownload rather than through a queue.
                downloadManagerPro.startDownload(token);
            } catch (IOException e) {
                Log.e(SplashActivityPresenter.class.getSimpleName(), e.toString());
            }
        }
    }


    public float getFlashAdImgWidthAndHeight(String imgFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: the size is read without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath,options);
        // Width divided by height, so a 1080 by 1920 image gives 0.5625.
        return (options.outWidth * 1.f) / options.outHeight;
    }

    /**
     *获取YZToken
     * @param user 登录用户对象
     */
     public void getYZToken(final User user) {

        // Shown here; neither listener below dismisses it.
        MileMexLoadingDialogUtil.getInstance().show(mContext);

         Map<String, String> param = new HashMap<>();
         param.put("memberId", String.valueOf(user.getMemberId()));
         GsonRequest<GetYZTokenResponse> request = new GsonRequest<>("yzLogin", GetYZTokenResponse.class, new Response.Listener<GetYZTokenResponse>()
         {
             @Override
             public void onResponse(GetYZTokenResponse response) {
                 // The user is attached to both the real and the error response, so subscribers
                 // receive it either way.
                 response.setUser(user);
                 EventBus.getDefault().post(response);
             }
         }, new Response.ErrorListener()
         {
             @Override
             public void onErrorResponse(VolleyError error)
             {
                 Log.e(LoginDao.class.getSimpleName(), "getYZToken():" + error.toString());
                 GetYZTokenResponse getYZTokenResponse = new GetYZTokenResponse();
                 getYZTokenResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                 getYZTokenResponse.setErrorMsg("网络异常!");
                 getYZTokenResponse.setUser(user);
                 EventBus.getDefault().post(getYZTokenResponse);
             }
         });
         RequestUtil.sendRequest(mileMexApplication, param, request);
     }

    /**
     * 自动登录
     */
    public void autoLogin(String mobilePhone) {
        Map<String, String> param = new HashMap<String, String>();
        LocationEvent locationEvent = mileMexApplication.getLocationEvent();
        // The city code falls back to 010 when the location event has none.
        String cityCode = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();
        // mdn is left out entirely when the phone is null or empty.
        if(!TextUtils.isEmpty(mobilePhone))
        param.put("mdn", mobilePhone);
        param.put("uuid", Tools.getUUID(mContext));
        param.put("os", "0");
        param.put("location", cityCode);
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>("login", LoginResponse.class, new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        //车辆图片数据拷贝
                        File carImgDir = new File(mContext.getFilesDir(), "Milemex/CarImg/");
                        // Car images are copied on every login response, successful or not, before
                        // the error code is checked; existing files are skipped and an IOException
                        // is only logged.
                        if (!carImgDir.exists()) carImgDir.mkdirs();
                        AssetManager assetManager = mContext.getAssets();
                        String imgNames[] = null;
                        try {
                            imgNames = assetManager.list("CarImg");
                            if (imgNames != null) {
                                for (String imgName : imgNames) {
                                    File imgSdFile = new File(carImgDir, imgName);
                                    if (!imgSdFile.exists())
                                        FileUtil.copyAssetFile(mContext.getAssets(), FileUtil.connectFilePath("CarImg", imgName), imgSdFile.getAbsolutePath());
                                }
                            }
                        } catch (IOException e) {
                            Log.e(LoginDao.class.getSimpleName(), "login():" + e.toString());
                        }
                        // Only a zero error code clears the visited set and initialises the
                        // member's current car.
                        if(response.getErrorCode() == 0){
                            GlobalDataUtil.getInstance().getHasVisited().clear();
                            response.getMember().initCurrentCar(mContext,response.getCurrrentCar());
                        }
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LoginDao.class.getSimpleName(), "login():" + error.toString());
                        // A network failure becomes a LoginResponse with REQUEST_ERROR, so
                        // subscribers handle a single response type.
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                        loginResponse.setErrorMsg("网络异常!");
                        EventBus.getDefault().post(loginResponse);
                    }
                }
        );
        RequestUtil.sendRequest(mContext, param, request);
    }
}
