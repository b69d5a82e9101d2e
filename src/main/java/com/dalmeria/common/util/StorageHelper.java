/*
 * Returns the bytes available to apps on the primary external storage volume, read through StatFs.
 */
package com.dalmeria.common.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageHelper {
    public static long getAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
