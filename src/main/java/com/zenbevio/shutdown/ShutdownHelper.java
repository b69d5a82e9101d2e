/*
 * Posts a process-ending task to the main looper, which runs it after messages already queued
 * there.
 */
package com.zenbevio.shutdown;

import android.content.Context;
import android.os.Handler;

public class ShutdownHelper {
    public static void init(final Context context) {
        new Handler(context.getMainLooper()).post(new ShutdownRunnable());
    }
}
