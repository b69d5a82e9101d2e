/*
 * Treats a package as installed when PackageManager can return its info; NameNotFoundException
 * means it is not installed.
 */
package com.dalmeria.installer.apk;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
}
