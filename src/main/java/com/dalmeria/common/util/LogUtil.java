package com.dalmeria.common.util;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {
    // The first part is the tag and the rest make the message; a lone part is the message.
    public static void log(String... parts) {
        if (parts.length == 1) {
            Log.d("LogUtil", parts[0]);
        } else {
            // Needs at least one part, since parts[0] throws on none; the rest are joined with no
            // separator.
            Log.d(parts[0], String.join("", Arrays.asList(parts).subList(1, parts.length)));
        }
    }
}
