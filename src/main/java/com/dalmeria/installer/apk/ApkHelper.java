/*
 * Static helpers that start another app's screens: the market details page for a package, or the
 * package's launcher activity when one exists.
 */
package com.dalmeria.installer.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkHelper {
    // Opens the package's page in the app store.
    public static void installPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The intent is null when the package is absent or has no launcher activity; then nothing
        // starts and no error is raised.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
