/*
 * One shared instance. log is synchronized and reopens the file in append mode for each line,
 * closing it before it returns. Any exception, such as storage that cannot be written, is only
 * reported to logcat through LogUtil.
 */
package com.dalmeria.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

// Appends "tag: message" lines to installer.log in external storage.
public class FileLogger {
    private static final FileLogger instance = new FileLogger();

    public static FileLogger getInstance() {
        return instance;
    }

    public synchronized void log(String tag, String message) {
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "installer.log"), true)) {
            writer.write(tag + ": " + message + "\n");
        } catch (Exception exception) {
            LogUtil.log("FileLogger", "log failed:" + exception);
        }
    }
}
