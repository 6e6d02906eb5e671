/*
 * Runnable that ends the whole process with exit status zero when run.
 */
package com.zenbevio.lifecycle;

final class w$1 implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
