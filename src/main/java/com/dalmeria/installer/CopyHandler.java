/*
 * Passes CopyThread's progress, finish and failure signals to the owner's CopyListener. Because it
 * is built on the main looper, every listener call below runs on the UI thread. If no listener is
 * set, the message is dropped.
 */
package com.dalmeria.installer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Messages: 100 progress, 101 finished, 102 failed.
class CopyHandler extends Handler {
    final ObbCopier owner;

    CopyHandler(ObbCopier owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The sizes are read from the owner when the message is handled, not taken from the
        // message, so several queued progress messages can all report the same latest count.
        if (msg.what == 100) {
            if (owner.listener != null) {
                owner.listener.onProgress(owner.currentSize, owner.totalSize);
            }
        } else if (msg.what == 101) {
            if (owner.listener != null) {
                String copyFilePath = "";
                // A missing or non-String path becomes an empty string, so onComplete never
                // receives null.
                if (msg.obj instanceof String) {
                    copyFilePath = (String) msg.obj;
                }
                owner.listener.onComplete(copyFilePath);
            }
        } else if (msg.what == 102) {
            if (owner.listener != null) {
                owner.listener.onFailed();
            }
        }
    }
}
