/*
 * Asks the server whether a newer app version exists, sending os "0" and the installed version
 * name through SplashDao. A repeat call cancels the previous request first, so only the latest
 * check stays in flight.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.android.volley.request.Request;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.SplashDao;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class MileMexSettingPresenter extends MileMexActivityPresenter {
	
	/**
	 * Kept only so the next checkVersion call can cancel it.
	 */
	private Request checkVersionRequest;

    private MileMexApplication mileMexApplication;

    public MileMexSettingPresenter(Context context) {
        super(context);
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
    }
	
	/**
	 * 检查版本更新。
	 */
	public void checkVersion() {
		
		if (checkVersionRequest != null) {
			checkVersionRequest.cancel();
		}
		
		// 版本名称
		String versionName = AppUtil.getVersion(mContext);

        // 设置请求参数
        Map<String, String> params = new HashMap<>();
        params.put("os", "0");
        params.put("currentVersion", versionName);
        checkVersionRequest = SplashDao.checkVersion(mileMexApplication, params);
	}
}
