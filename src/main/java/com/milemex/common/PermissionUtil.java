/*
 * Puts a runtime permission that the activity does not yet hold into the caller's list, on API 23
 * and above.
 */
package com.milemex.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.List;

public class PermissionUtil {
    @TargetApi(23)
    private boolean addPermission(Activity context, List<String> permissionsList, String permission) {
        // Returns false only when the permission is missing and no rationale should be shown; a
        // granted permission, or a missing one with a rationale, gives true.
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!context.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
}
