package com.zenbevio.shutdown;

import android.content.Context;

public class ShutdownHelper {
    public static void init(final Context context) {

    }
}
