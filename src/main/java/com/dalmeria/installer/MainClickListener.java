/*
 * Maps the main button to an action chosen by activity.state. State 1 checks the environment, 4
 * starts the copy, and 3 (set by PackageReceiver after install) opens the game. State 5 installs
 * or finishes, and 2 or any other value does nothing.
 */
package com.dalmeria.installer;

import android.view.View;

import com.dalmeria.installer.apk.ApkHelper;
import com.dalmeria.installer.apk.PackageChecker;

class MainClickListener
    implements View.OnClickListener
  {

    MainClickListener(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      switch (activity.state)
      {
      case 1:
        activity.checkInstallEnv();
        break;
      case 4:
        // The cast requires the activity's context to implement CopyListener. Otherwise the click
        // throws ClassCastException.
        ObbCopier.getInstance().setListener((CopyListener)activity.context).startCopy(activity.context, activity.isExternalOnly());
        break;
      case 3:
        ApkHelper.openPackage(activity.context, activity.gamePackageName);
        break;
      case 5:
        if (!activity.copied) {
          activity.onEnvironmentReady(true, true, true);
          break;
        }
        // Setup is finished without installing only if the install is not forced, the setup is
        // external-only, and the game is already installed.
        if ((!activity.forceInstall) && (activity.isExternalOnly()) && (PackageChecker.isPackageInstalled(activity.context, activity.gamePackageName))) {
          activity.showMessage(null);
          activity.finishSetup();
        } else {
          activity.installApk(activity.apkPath);
        }
        break;
      case 2:
      }
    }

    final WelcomeActivity activity;
  }
