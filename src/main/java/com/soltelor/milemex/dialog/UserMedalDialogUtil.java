/*
 * Singleton that shows one medal dialog, reusing the instance still on screen or building a new
 * UserMedalDialog otherwise, then refilling it through withMedalModel. No dismiss listener is
 * registered, so a closed dialog stays referenced until the next show replaces it. dismiss only
 * closes a dialog that is showing.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.R;

public class UserMedalDialogUtil {
    public UserMedalDialog medalDialog;
    private static UserMedalDialogUtil instance;

    public static UserMedalDialogUtil getInstance() {
        if (instance == null) {
            synchronized (UserMedalDialogUtil.class) {
                if (instance == null) {
                    instance = new UserMedalDialogUtil();
                }
            }
        }
        return instance;
    }

    public void show(Context context, MedalModel medalModel) {
        if (medalDialog == null || !medalDialog.isShowing()) {
            medalDialog = new UserMedalDialog(context, R.style.dialog_untran);
        }
        medalDialog.withMedalModel(medalModel).show();
    }

    public void dismiss() {
        if (medalDialog != null)
            if (medalDialog.isShowing()) {
                medalDialog.dismiss();
            }
    }
}
