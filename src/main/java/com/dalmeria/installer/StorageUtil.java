/*
 * Helpers for the install flow's storage checks. formatSize turns byte counts into short labels.
 * scanAssetDir collects leaf asset paths into the shared static assetFiles list. checkEnvironment
 * runs the permission, install permission and free-space checks in that fixed order, reporting
 * each to the callback before the combined result. getRequiredSize supplies the total that both
 * the space check and ObbCopier use.
 */
package com.dalmeria.installer;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;

import com.dalmeria.common.util.LogUtil;
import com.dalmeria.common.util.PermissionHelper;
import com.dalmeria.common.util.StorageHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageUtil {

    /**
     * Uses one decimal above 1 KB. Examples: 512 gives 512B, 1536 gives 1.5K, and 1572864 gives
     * 1.5M. The M and G branches first divide by 1024 in long arithmetic, dropping the fraction.
     */
    public static String formatSize(long size) {
        String str = "";
        if ((size >= 0L) && (size < 1024L)) {
            str = String.format(Locale.getDefault(), "%sB", size);
        } else if ((size >= 1024L) && (size < 1048576L)) {
            str = String.format(Locale.getDefault(), "%.1fK", size / 1024.0F);
        } else if ((size >= 1048576L) && (size < 1073741824L)) {
            str = String.format(Locale.getDefault(), "%.1fM", size / 1024L / 1024.0F);
        } else {
            str = String.format(Locale.getDefault(), "%.1fG", size / 1024L / 1024L / 1024.0F);
        }
        return str;
    }

    public static List assetFiles = new ArrayList();

    public static void scanAssetDir(AssetManager assetManager, String path) {
        try {
            // Paths whose list is empty are recorded as files. On IOException, scanning stops,
            // leaving the entries found so far.
            for (String name : assetManager.list(path)) {
                String child = path + "/" + name;
                if (assetManager.list(child).length == 0) {
                    assetFiles.add(child);
                } else {
                    scanAssetDir(assetManager, child);
                }
            }
        } catch (IOException exception) {

        }
    }

    private static void rebuildAssetList(Context context) {
        // The list is static and only appended to, so it is cleared first to avoid duplicates on
        // repeat scans.
        assetFiles.clear();
        scanAssetDir(context.getAssets(), "sdcard");
    }

    public static void refreshAssets(Context context) {
        rebuildAssetList(context);
    }

    public static void checkEnvironment(Context context, StorageCallback callback) {
        boolean permission = PermissionHelper.hasPermissions(context, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
        callback.onPermissionChecked(permission);

        boolean external = true;
        // The main package always passes this check. Other packages must already hold the install
        // permission.
        if (!isMainPackage(context)) {
            external = PermissionHelper.hasInstallPermission(context);
        }
        callback.onExternalChecked(external);

        long requiredSize = getRequiredSize(context);
        long availableSize = StorageHelper.getAvailableSize();

        // Equal sizes count as enough space.
        boolean space = requiredSize <= availableSize;
        callback.onSpaceChecked(space, requiredSize, availableSize);

        callback.onEnvironmentReady(permission, space, external);
    }

    public static boolean isMainPackage(Context context) {
        return context.getPackageName().equals(WelcomeActivity.mainPackageName);
    }

    public static long getRequiredSize(Context context) {
        long totalSize = 0L;
        try {
            // Falls back to 0 if the fixed size string fails to parse. The space check then always
            // passes.
            totalSize = Long.parseLong(PackageSizes.getITotalSize());
        } catch (Exception exception) {

        }

        LogUtil.log("xyz", "getTotalSize obbSize:" + totalSize);
        return totalSize;
    }
}
