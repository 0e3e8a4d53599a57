/*
 * Builds request parameters for login, guest login, alias changes and SMS verification codes,
 * using the MileMexApplication cached at construction for the location and the current user. Login
 * and alias changes are passed to LoginDao, which handles the request. Guest login and SMS
 * requests are built here as GsonRequest objects. Their success and error listeners both post a
 * response object on the default EventBus, so callers see results only as registered subscribers.
 * Network failures become a response carrying CodeUtils.REQUEST_ERROR and a fixed message, so
 * subscribers handle success and failure through one event type.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dao.LoginDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.response.VerifyCodeResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.FileUtil;
import com.milemex.common.Tools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivityPresenter extends MileMexActivityPresenter {

    /**
     * Obtained by casting the context's application context, so the app's Application class must
     * be MileMexApplication or the constructor throws ClassCastException.
     */
    protected MileMexApplication mileMexApplication;

    public LoginActivityPresenter(Context context) {
        super(context);
        mileMexApplication = (MileMexApplication) mContext.getApplicationContext();
    }

    public void checkSmsCode(String telephone, String smsCode) {

        MileMexLoadingDialogUtil.getInstance().show(mContext);
    }

    /**
     * Shows the shared loading dialog, then sends the phone number as mdn along with device uuid,
     * os "0" and a location code; LoginDao.login owns the request and its result, and nothing here
     * dismisses the dialog.
     */
    public void loginFromServer(String telephone) {

        MileMexLoadingDialogUtil.getInstance().show(mContext);

        Map<String, String> param = new HashMap();

        LocationEvent locationEvent = mileMexApplication.getLocationEvent();

        // TextUtils.isEmpty treats null and "" alike, so a missing city code falls back to the
        // fixed code "010" and location is never blank; the application must already hold a
        // LocationEvent.
        String location = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();

        param.put("mdn", telephone);
        param.put("uuid", Tools.getUUID(mContext));
        param.put("os", "0");
        param.put("location", location);

        LoginDao.login(mileMexApplication, param);
    }

    /**
     * Takes the same parameters as loginFromServer except the phone number and sends them to the
     * "login" action, without showing the loading dialog.
     */
    public void visitLoginFromServer() {

        Map<String, String> param = new HashMap();

        LocationEvent locationEvent = mileMexApplication.getLocationEvent();

        String location = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();

        param.put("uuid", Tools.getUUID(mContext));
        param.put("os", "0");
        param.put("location", location);

        GsonRequest<LoginResponse> loginRequest = new GsonRequest("login", LoginResponse.class, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {

                //复制CarImg车型图片
                File carImgDir = new File(mContext.getFilesDir(), "Milemex/CarImg/");
                if (!carImgDir.exists()) {
                    carImgDir.mkdirs();
                }
                try {
                    // Copies each bundled CarImg asset into filesDir/Milemex/CarImg only when no
                    // file of that name exists, so existing copies are never overwritten. This
                    // runs before the error-code check, so it happens even for a failed login; an
                    // IOException ends the loop, is logged, and the response is still processed.
                    String[] names = mContext.getAssets().list("CarImg");
                    if (names != null) {
                        for (String name : names) {
                            File imgSdFile = new File(carImgDir, name);
                            if (!imgSdFile.exists()) {
                                FileUtil.copyAssetFile(mContext.getAssets(), FileUtil.connectFilePath("CarImg", name), imgSdFile.getAbsolutePath());
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.e(LoginDao.class.getSimpleName(), "login():" + e.toString());
                }

                // 成功request
                if (response.getErrorCode() == 0) {

                    // Only errorCode 0 clears the global visited set and initialises the member's
                    // current car. Any other code skips both and the response is just forwarded.
                    GlobalDataUtil.getInstance().getHasVisited().clear();

                    // 初始化
                    response.getMember().initCurrentCar(mContext, response.getCurrrentCar());
                }

                // 调用接口后返回event
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LoginDao.class.getSimpleName(), "login():" + error.toString());
                // A network failure is mapped to a new LoginResponse marked REQUEST_ERROR, so
                // subscribers receive the same event type as on success.
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                loginResponse.setErrorMsg("\u7f51\u7edc\u5f02\u5e38!");
                EventBus.getDefault().post(loginResponse);
            }
        });

        RequestUtil.sendRequest(mContext, param, loginRequest);
    }

    /**
     * Sends the selected code as alias with operType "1" for the current member, so getUser_2()
     * must be non-null. It shows the loading dialog and leaves result handling to
     * LoginDao.modifyUserInfo.
     */
    public void chnageUserPaiZhao(String selectPaiZhaoCode) {

        MileMexLoadingDialogUtil.getInstance().show(mContext);

        Map<String, String> param = new HashMap();

        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("alias", selectPaiZhaoCode);
        param.put("operType", "1");

        LoginDao.modifyUserInfo(mileMexApplication, param);
    }

    /**
     * Requests a verification code for mobileNum. A success response is posted unchanged, while an
     * error is posted as a VerifyCodeResponse marked REQUEST_ERROR; no loading dialog is shown
     * here.
     */
    public void sendSmsCode(String telephone) {

        Map<String, String> param = new HashMap();

        param.put("mobileNum", telephone);

        GsonRequest<VerifyCodeResponse> verifyCodeRequest = new GsonRequest("verifyCode", VerifyCodeResponse.class, new Response.Listener<VerifyCodeResponse>() {
            @Override
            public void onResponse(VerifyCodeResponse response) {
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LoginActivityPresenter.class.getSimpleName(), "sendSmsCode():" + error.toString());
                VerifyCodeResponse loginResponse = new VerifyCodeResponse();
                loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                loginResponse.setErrorMsg("\u7f51\u7edc\u5f02\u5e38!");
                EventBus.getDefault().post(loginResponse);
            }
        });

        RequestUtil.sendRequest(mileMexApplication, param, verifyCodeRequest);
    }
}
