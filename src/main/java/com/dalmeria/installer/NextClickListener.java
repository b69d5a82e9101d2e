/*
 * Marks installation as in progress. It then starts the copy if nothing was copied yet, or
 * installs the already-copied APK from apkPath.
 */
package com.dalmeria.installer;

import android.view.View;

class NextClickListener
    implements View.OnClickListener
  {

     NextClickListener(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      this.activity.installing = true;
      // The context must implement CopyListener for this cast to succeed.
      if (!this.activity.copied)
        ObbCopier.getInstance().setListener((CopyListener)this.activity.context).startCopy(this.activity.context, this.activity.isExternalOnly());
      else
        this.activity.installApk(this.activity.apkPath);
    }

    final WelcomeActivity activity;
  }
