/*
 * Runnable that terminates the process with exit status zero when run.
 */
package com.zenbevio.exit;

final class ExitRunnable implements Runnable {
    ExitRunnable() {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
