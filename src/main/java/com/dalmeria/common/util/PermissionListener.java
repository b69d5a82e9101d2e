/*
 * Callbacks for the outcome of a permission request, each given the request's code.
 */
package com.dalmeria.common.util;

public interface PermissionListener {
    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}
