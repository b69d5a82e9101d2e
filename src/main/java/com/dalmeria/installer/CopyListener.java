/*
 * Copy lifecycle callbacks: total at start, running progress, completion path, failure.
 */
package com.dalmeria.installer;

public interface CopyListener {
    void onStart(long totalBytes);

    void onProgress(long currentBytes, long totalBytes);

    void onComplete(String copyPath);

    void onFailed();
}
