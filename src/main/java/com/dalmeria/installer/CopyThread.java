/*
 * Runs the copy started by ObbCopier on a background thread. It reads the app's own installed APK
 * path and splits the entries into one installer entry and a list of data entries. The installer
 * entry goes to the cache directory first. The data entries go next, to external storage or to
 * this app's obb and data directories. Every chunk adds to the owner's shared currentSize and
 * posts message 100. The run ends with exactly one message: 101 carrying the installer path, or
 * 102 on any exception. Clearing owner.copying stops both phases between chunks.
 */
package com.dalmeria.installer;

import a.a.a.e.i;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dalmeria.common.util.FileLogger;
import com.dalmeria.common.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CopyThread extends Thread {
    final ObbCopier owner;
    final Context context;
    /**
     * When true, each data entry is written to its plain path under external storage. When false,
     * obb and own-data paths are redirected into this app's directories.
     */
    final boolean externalOnly;

    CopyThread(ObbCopier owner, Context context, boolean externalOnly) {
        this.owner = owner;
        this.context = context;
        this.externalOnly = externalOnly;
    }

    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // One 16 KB buffer serves both phases. Each read moves at most 16384 bytes, so a 1 MB
            // entry sends at least 64 progress messages.
            byte[] buffer = new byte[16384];
            List fileList = new ArrayList();
            File targetFile = null;
            String infoPath = "";
            i infoPackage = null;

            a.a.a.a_2 zipFile = new a.a.a.a_2(context.getApplicationInfo().sourceDir);

            // A failure while listing is only printed, so the copy goes on with whatever entries
            // were collected before it.
            try {
                Iterator iterator = zipFile.a().iterator();
                while (iterator.hasNext()){
                    i entry = (i) iterator.next();
                    String fileName = entry.h();
                    LogUtil.log("ZipFile", "fileName:", fileName);
                    // If several names start with assets/infoplay, the last one wins. Everything
                    // under assets/sdcard/ is queued for the second phase.
                    if (fileName.startsWith("assets/infoplay")) {
                        infoPackage = entry;
                    } else if (fileName.startsWith("assets/sdcard/")) {
                        fileList.add(entry);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.log("CopyObbHelper", "copy infoplay " + infoPackage);
            // Extract the bundled installer APK into the cache directory
            if (infoPackage != null) {
                FileLogger.getInstance().log("CopyObbHelper", "copy infoplay");
                String copyDir = ObbCopier.getCopyDirectory(this.context);
                targetFile = new File(copyDir + "/APK", "infoplay.apk");
                // The delete matters because "rw" mode does not truncate. Without it, a shorter
                // new file would keep the old file's trailing bytes.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.getParentFile().mkdirs();
                // infoPath is set before any bytes are written. It is cleared at the end only if
                // the copy was stopped.
                infoPath = targetFile.getAbsolutePath();
                InputStream infoStream = zipFile.a(infoPackage);
                RandomAccessFile infoFile = new RandomAccessFile(targetFile, "rw");

                while (owner.copying) {
                    int count = infoStream.read(buffer);
                    // Stops at end of stream, or once stopCopy has cleared the flag. The second
                    // check prevents a chunk read after cancellation from being written.
                    if ((count <= -1) || (!this.owner.copying)) {
                        break;
                    }
                    infoFile.write(buffer, 0, count);
                    // currentSize accumulates across both phases against the totalSize that
                    // startCopy set.
                    this.owner.currentSize += count;
                    LogUtil.log("CopyObbHelper", "infoplay read size:" + count);
                    FileLogger.getInstance().log("CopyObbHelper", "infoplay read size:" + count);
                    this.owner.handler.obtainMessage(100).sendToTarget();
                }
                infoStream.close();
                infoFile.close();
            }

            LogUtil.log("CopyObbHelper", "copy obb data");
            FileLogger.getInstance().log("CopyObbHelper", "copy obb data");
            // The whole second phase is skipped if the copy was already stopped or no
            // assets/sdcard/ entries exist.
            if ((this.owner.copying) && (!fileList.isEmpty())){
                // The relative path of this app's data directory, e.g.
                // Android/data/com.example.game for package com.example.game.
                String dataFilePath = "Android/data/" + context.getPackageName();
                Iterator obbIterator = fileList.iterator();
                while (obbIterator.hasNext() && (this.owner.copying)) {
                    i zipEntry = (i) obbIterator.next();
                    LogUtil.log("CopyObbHelper", "open filePath:" + zipEntry.h());
                    FileLogger.getInstance().log("CopyObbHelper", "open filePath:" + zipEntry.h());
                    InputStream entryStream = zipFile.a(zipEntry);
                    // Strips the prefix, e.g. assets/sdcard/Android/obb/p/main.obb becomes
                    // Android/obb/p/main.obb, a path relative to external storage.
                    String filePath = zipEntry.h().substring("assets/sdcard/".length());

                    if (externalOnly) {
                        File externalStorage = Environment.getExternalStorageDirectory();
                        targetFile = new File(externalStorage, filePath);
                    } else {
                        File externalStorage = Environment.getExternalStorageDirectory();
                        targetFile = new File(externalStorage, filePath);

                        // Redirect obb and app data files into this app's own directories
                        if (filePath.contains("Android/obb/")) {
                            File obbDir = context.getObbDir();
                            targetFile = new File(obbDir, targetFile.getName());
                        } else if (filePath.contains(dataFilePath)) {
                            int index = filePath.indexOf(dataFilePath);
                            if (index > -1) {
                                String relativePath = filePath.substring(index + dataFilePath.length());
                                // A path that ends exactly at the data directory leaves
                                // relativePath empty and keeps the plain external-storage target.
                                if (!TextUtils.isEmpty(relativePath)) {
                                    File dataDir = context.getExternalFilesDir("files");
                                    // Example: getExternalFilesDir("files") is
                                    // <ext>/Android/data/p/files/files, and two parents up is
                                    // <ext>/Android/data/p. So Android/data/p/files/a.dat, with
                                    // relativePath /files/a.dat, lands at
                                    // <ext>/Android/data/p/files/a.dat.
                                    dataDir = dataDir.getParentFile().getParentFile();
                                    LogUtil.log("CopyObbHelper", "dataFile: " + dataDir.getAbsolutePath());
                                    LogUtil.log("CopyObbHelper", "tempPath: " + relativePath);
                                    targetFile = new File(dataDir, relativePath);
                                }
                            }
                        }
                    }

                    // Deleted for the same reason as the installer file: "rw" mode would otherwise
                    // keep stale trailing bytes.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }

                    LogUtil.log("CopyObbHelper", "========================================>");
                    LogUtil.log("CopyObbHelper", "filePath:" + filePath);
                    LogUtil.log("CopyObbHelper", "file path:" + targetFile.getAbsolutePath());
                    File parentFile = targetFile.getParentFile();
                    LogUtil.log("CopyObbHelper", "had parent file:" + parentFile.exists() + ", " + parentFile.getAbsolutePath());
                    // Missing parents are created. A parent that exists as a regular file is
                    // replaced by a directory so the target can be opened.
                    if (!parentFile.exists()) {
                        boolean isCreated = parentFile.mkdirs();
                        LogUtil.log("CopyObbHelper", "create parent dir:" + isCreated);
                    } else if (parentFile.isFile()) {
                        parentFile.delete();
                        parentFile.mkdirs();
                    }
                    LogUtil.log("CopyObbHelper", "had parent file after:" + parentFile.exists());
                    LogUtil.log("<========================================");

                    RandomAccessFile targetStream = new RandomAccessFile(targetFile, "rw");

                    while (owner.copying) {
                        int count = entryStream.read(buffer);
                        if (count <= -1) {
                            break;
                        }

                        if (!owner.copying) {
                            break;
                        }

                        targetStream.write(buffer, 0, count);
                        this.owner.currentSize += count;

                        LogUtil.log("CopyObbHelper", "read size:" + count);
                        LogUtil.log("CopyObbHelper", "mCurrentSize:" + this.owner.currentSize);
                        LogUtil.log("CopyObbHelper", "copy obb:" + targetFile.getAbsolutePath());

                        this.owner.handler.obtainMessage(100).sendToTarget();
                    }

                    entryStream.close();
                    targetStream.close();

                    LogUtil.log("CopyObbHelper", "aaa:" + targetFile.exists());
                }
            }

            LogUtil.log("CopyObbHelper", "333:" + targetFile.exists());

            // A stopped copy still reports completion, not failure, but with an empty path.
            if (!this.owner.copying) {
                infoPath = "";
            }
            // Sent whether or not anything was copied. With no assets/infoplay entry, infoPath
            // stays empty.
            this.owner.handler.obtainMessage(101, infoPath).sendToTarget();
        } catch (Exception ex) {
            Log.i("CopyObbHelper", "startCopy", ex);
            ex.printStackTrace();

            if (!TextUtils.isEmpty(ex.toString())) {
                LogUtil.log("CopyObbHelper", "startCopy Exception:" + ex.toString());
                FileLogger.getInstance().log("CopyObbHelper", "startCopy Exception:" + ex.toString());
            }
            this.owner.handler.obtainMessage(102).sendToTarget();
        }
    }
}
