package com.zenbevio.shutdown;

final class LClosure implements Runnable {
    LClosure() {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
