/*
 * Posts a task to the context's main looper that ends the process once the looper runs it.
 */
package com.zenbevio.exit;

import android.content.Context;
import android.os.Handler;

public class ExitHelper {
    public static void init(final Context context) {
        new Handler(context.getMainLooper()).post(new ExitRunnable());
    }
}
