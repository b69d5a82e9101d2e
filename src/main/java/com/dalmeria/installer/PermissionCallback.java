/*
 * Listens for a storage permission result. A grant reruns the environment check, and a denial is
 * only logged. requestCode is ignored in both cases.
 */
package com.dalmeria.installer;

import com.dalmeria.common.util.LogUtil;
import com.dalmeria.common.util.PermissionListener;

class PermissionCallback
    implements PermissionListener
  {
   PermissionCallback(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void onPermissionGranted(int requestCode)
    {
      LogUtil.log("InstallerActivity", "requestPermission onSuccess checkInstallEnv");
      this.activity.checkInstallEnv();
    }

    public void onPermissionDenied(int requestCode)
    {
      LogUtil.log("InstallerActivity", "requestPermission onFail checkInstallEnv");
    }

    final WelcomeActivity activity;
  }
