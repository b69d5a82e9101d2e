/*
 * Requests read and write external storage permissions through the activity, only when both are
 * not already held. Otherwise the click does nothing.
 */
package com.dalmeria.installer;

import android.Manifest;
import android.view.View;

import com.dalmeria.common.util.PermissionHelper;

class PermissionClickListener implements View.OnClickListener
  {
    PermissionClickListener(WelcomeActivity activity)
    {
      this.activity= activity;
    }

    public void onClick(View v) {
      if (!PermissionHelper.hasPermissions(activity.context, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }))
        activity.requestStoragePermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
    }

    final WelcomeActivity activity;
  }
