/*
 * Receives StorageUtil.checkEnvironment results: one call per check, then a combined verdict.
 */
package com.dalmeria.installer;

public interface StorageCallback {
    void onPermissionChecked(boolean isPermit);

    void onEnvironmentReady(boolean permit, boolean space, boolean external);

    void onSpaceChecked(boolean ready, long required, long available);

    void onExternalChecked(boolean available);
}
