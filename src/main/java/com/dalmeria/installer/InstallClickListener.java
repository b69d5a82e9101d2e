/*
 * Records that installation was requested, then asks ApkHelper to install the game package.
 */
package com.dalmeria.installer;

import android.view.View;

import com.dalmeria.installer.apk.ApkHelper;

class InstallClickListener
    implements View.OnClickListener
  {
     InstallClickListener(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      // The flag is set before the call so the activity can tell later that the user started an
      // install.
      this.activity.installClicked = true;
      ApkHelper.installPackage(this.activity.context, this.activity.gamePackageName);
    }

    final WelcomeActivity activity;
  }
