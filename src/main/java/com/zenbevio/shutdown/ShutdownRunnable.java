/*
 * Ends the running process with exit status zero whenever its run method executes.
 */
package com.zenbevio.shutdown;

final class ShutdownRunnable implements Runnable {
    ShutdownRunnable() {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
