/*
 * Runnable whose run does nothing; the activity holds it as idleTask.
 */
package com.welviro.main;

final class IdleTask implements Runnable {
    final ERActivity activity;

    IdleTask(ERActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    }
}
