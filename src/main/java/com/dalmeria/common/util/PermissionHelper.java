/*
 * Static permission helpers. Runtime permissions count as held only when every one is granted. The
 * right to install other apps is read from PackageManager, and requesting that right opens the
 * system settings screen instead of a dialog.
 */
package com.dalmeria.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionHelper {
    /**
     * An empty array returns true, since the loop has nothing to reject.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasInstallPermission(Context context) {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    // Opens the system screen that lets this app install other apps.
    public static void requestInstallPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
    }
}
