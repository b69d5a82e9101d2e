/*
 * Posts back to the activity to redraw it through refreshView.
 */
package com.dalmeria.installer;

class InitRunnable
    implements Runnable
  {
     InitRunnable(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void run()
    {
      this.activity.refreshView();
    }

    final WelcomeActivity activity;
  }
