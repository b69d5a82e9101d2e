/*
 * Reacts to package broadcasts for the game package only. An add clears the installing flag, shows
 * a success message and switches the activity to state 3. Remove and replace are ignored.
 */
package com.dalmeria.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmeria.common.util.LogUtil;

public class PackageReceiver
        extends BroadcastReceiver
{
  public PackageReceiver(WelcomeActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action= intent.getAction();
    LogUtil.log("InstallerActivity", "PackageReceiver action:" + action);
    // The package name is the scheme-specific part of the broadcast's data URI. This requires the
    // intent to carry data.
    String packageName= intent.getData().getSchemeSpecificPart();
    LogUtil.log("InstallerActivity", "PackageReceiver packageName:" + packageName);
    if (!packageName.equals(this.activity.gamePackageName)) {
      return;
    }
    if (Intent.ACTION_PACKAGE_ADDED.equals(action))
    {
      this.activity.installing = false;
      this.activity.showMessage("您已成功安装游戏，祝您游戏愉快~");
      this.activity.setState(3);
    }
    else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
    {
    }
    else if (Intent.ACTION_PACKAGE_REPLACED.equals(action))
    {
    }
  }

  final WelcomeActivity activity;
}
