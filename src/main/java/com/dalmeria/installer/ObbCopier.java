/*
 * Singleton that owns one copy run at a time. startCopy resets the counters, reports the total,
 * and launches CopyThread. The thread updates currentSize and posts messages to handler on the
 * main looper. The copying flag is shared with the thread, which checks it between chunks, and
 * stopCopy clears it to end the run. Listeners must be set through setListener before startCopy
 * for onStart to fire.
 */
package com.dalmeria.installer;

import a.a.a.e.i;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObbCopier {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile ObbCopier instance = null;

    CopyListener listener;
    long currentSize = 0L;
    long totalSize = 0L;
    /**
     * Cleared only by stopCopy. After a run finishes, further startCopy calls return early until
     * stopCopy is called.
     */
    boolean copying = false;

    Handler handler = new CopyHandler(this, Looper.getMainLooper());

    public static ObbCopier getInstance() {
        if (instance == null) {
            synchronized (ObbCopier.class) {
                if (instance == null) {
                    instance = new ObbCopier();
                }
            }
        }

        return instance;
    }

    public static Map collectSdcardFiles(Context context) {
        Map files = new HashMap();
        List entries = new a.a.a.a_2(context.getApplicationInfo().sourceDir).a();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            i entry = (i) iterator.next();
            String fileName = entry.h();
            if (fileName.startsWith("assets/sdcard/")) {
                // Keyed by file name only, e.g. assets/sdcard/Android/obb/p/main.obb maps to
                // main.obb, so a later entry with the same name replaces an earlier one.
                files.put(new File(fileName).getName(), entry);
            }
        }

        return files;
    }

    static String getCopyDirectory(Context context) {
        String path = "";
        String state = Environment.getExternalStorageState();
        // Uses the external cache if storage is mounted or built in. The path stays empty when
        // that cache is null or missing.
        if ((Environment.MEDIA_MOUNTED.equals(state)) || (!Environment.isExternalStorageRemovable())) {
            File cacheDir = context.getExternalCacheDir();
            if ((cacheDir != null) && (cacheDir.exists())) {
                path = cacheDir.getPath();
            }
        } else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }

    public ObbCopier setListener(CopyListener listener) {
        this.listener = listener;
        return this;
    }

    public void startCopy(Context context, boolean onlyExternal) {
        if (copying) return;


        copying = true;
        currentSize = 0;
        // totalSize is the fixed figure from StorageUtil, not a sum of the entries, so progress
        // compares currentSize against that figure.
        totalSize = StorageUtil.getRequiredSize(context);

        if (listener != null) {
            listener.onStart(totalSize);
        }

        new CopyThread(this, context, onlyExternal).start();
    }

    public void stopCopy() {
        copying = false;
    }
}
