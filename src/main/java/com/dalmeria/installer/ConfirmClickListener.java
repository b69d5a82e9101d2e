/*
 * Sends a click on the confirm view to PermissionHelper, which requests the install permission
 * through the owning WelcomeActivity.
 */
package com.dalmeria.installer;

import android.view.View;

import com.dalmeria.common.util.PermissionHelper;

class ConfirmClickListener
    implements View.OnClickListener
  {
   ConfirmClickListener(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      PermissionHelper.requestInstallPermission(this.activity);
    }

    final WelcomeActivity activity;
  }
