/*
 * A lazily created singleton that wraps one RecommendRouteDialogBuild. show(context, delay) reuses
 * a visible dialog, or builds a new transparent-themed one, and schedules its show. show(route)
 * forwards a route to the current dialog if there is one. dismiss closes the dialog and forgets
 * it, so the next show builds a fresh one.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.R;

public class RecommondRouteDialogUtil {
    private static RecommondRouteDialogUtil instance;

    public static RecommondRouteDialogUtil getInstance(){
        if(null==instance){
            synchronized (RecommondRouteDialogUtil.class){
                if(null==instance){
                    instance = new RecommondRouteDialogUtil();
                }
            }
        }

        return instance;
    }

    private RecommendRouteDialogBuild recommendRouteDialogBuild;

    public void show(Context context, long delay){
        // The dialog is reused only while it is visible; otherwise a new one is built.
        if(null==recommendRouteDialogBuild||!recommendRouteDialogBuild.isShowing()){
            recommendRouteDialogBuild = new RecommendRouteDialogBuild(context,R.style.dialog_tran);
        }
        recommendRouteDialogBuild.show(delay);
    }

    /**
     * Does nothing when no dialog exists. A dialog that is not yet visible keeps the route and
     * draws it on attach.
     */
    public void show(Route route){
        if(null!=recommendRouteDialogBuild){
            recommendRouteDialogBuild.showRecommondRoute(route);
        }
    }

    public void dismiss(){
        if(null!=recommendRouteDialogBuild){
            recommendRouteDialogBuild.dismiss();
        }
        // Cleared in every case, so the next show(context, delay) always creates a new dialog.
        recommendRouteDialogBuild = null;
    }
}
