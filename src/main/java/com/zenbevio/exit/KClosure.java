package com.zenbevio.exit;

final class KClosure implements Runnable {
    KClosure() {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
