/*
 * Redraws the activity through refreshView when run, exactly as InitRunnable does.
 */
package com.dalmeria.installer;

class RetryRunnable
    implements Runnable
  {
    RetryRunnable(WelcomeActivity activity)
    {
      this.activity = activity;
    }

    public void run()
    {
      this.activity.refreshView();
    }

    final WelcomeActivity activity;
  }
