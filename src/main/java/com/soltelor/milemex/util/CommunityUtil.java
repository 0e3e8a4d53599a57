package com.soltelor.milemex.util;

import android.content.Context;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * 社区工具类
 */
public class CommunityUtil {

    /**
     * Runs callback at once with code 0 when the community user is logged in. Otherwise it logs in
     * the community user of the app's member first, and callback gets that login's result.
     */
    public static void checkLoginAndFireCallback(Context context, LoginListener callback) {
        if (CommonUtils.isLogin(context)) {
            callback.onStart();
            callback.onComplete(0, CommConfig.getConfig().loginedUser);
        } else {
            CommunityFactory.getCommSDK(context).loginToUmengServer(context,
                    GlobalDataUtil.getInstance().getUmengUser(), callback);
        }
    }
}
