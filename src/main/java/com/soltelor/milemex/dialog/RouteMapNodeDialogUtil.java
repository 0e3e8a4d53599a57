/*
 * Keeps one process-wide helper that holds at most one route map node dialog. showDialog reuses
 * the dialog while it is on screen and otherwise builds a new one with the dialog_tran style, then
 * passes in the model, bitmap and both listeners and shows it. The helper registers itself as the
 * dismiss listener, so onDismiss can drop its reference once the dialog has closed and the next
 * showDialog starts fresh.
 */
package com.soltelor.milemex.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.milemex.model.MapRouteScenicModel;
import com.soltelor.milemex.ui.R;

public class RouteMapNodeDialogUtil implements RouteMapNodeDialog.OnRouteMapDialogDismissListener {

    private static RouteMapNodeDialogUtil instance;

    private RouteMapNodeDialog routeMapNodeDialog;

    public static RouteMapNodeDialogUtil getInstance() {
        if (instance == null) {
            synchronized (RouteMapNodeDialogUtil.class) {
                if (instance == null) {
                    instance = new RouteMapNodeDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context context, MapRouteScenicModel mapRouteScenicModel, Bitmap blueBitmap, RouteMapNodeDialog.OnRouteMapDialogChangeListener
            onRouteMapDialogChangeListener) {
        // A dialog that is still visible is reused, so calling again while it is shown only
        // rebinds the new model, bitmap and listeners onto it.
        if (routeMapNodeDialog == null || !routeMapNodeDialog.isShowing()) {
            routeMapNodeDialog = new RouteMapNodeDialog(context, R.style.dialog_tran);
        }
        routeMapNodeDialog.withMapRouteScenicModel(mapRouteScenicModel).withBlueBitmap(blueBitmap).withOnRouteMapDialogDismissListener(this)
                .withOnRouteMapDialogChangeListener(onRouteMapDialogChangeListener).show();
    }

    public void dismiss() {
        if (routeMapNodeDialog != null && routeMapNodeDialog.isShowing()) {
            routeMapNodeDialog.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (routeMapNodeDialog != null) {
            if (!routeMapNodeDialog.isShowing()) {
                routeMapNodeDialog = null;
            }
        }
    }
}
