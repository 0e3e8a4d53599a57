package com.soltelor.milemex.util;

import android.content.Context;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * 社区工具类
 */
public class CommunityUtil {

    /**
     * Runs callback at once with code 0 when the community user of the app's member is logged in.
     * Otherwise it logs out whoever is logged in and logs in the community user of the app's
     * member, and callback gets that login's result.
     */
    public static void checkLoginAndFireCallback(Context context, LoginListener callback) {
        CommUser member = GlobalDataUtil.getInstance().getUmengUser();
        CommUser logined = CommConfig.getConfig().loginedUser;
        if (CommonUtils.isLogin(context) && member != null && logined.id.equals(member.id)) {
            callback.onStart();
            callback.onComplete(0, logined);
        } else {
            if (CommonUtils.isLogin(context)) {
                CommunityFactory.getCommSDK(context).logout(context, null);
            }
            CommunityFactory.getCommSDK(context).loginToUmengServer(context, member, callback);
        }
    }
}
