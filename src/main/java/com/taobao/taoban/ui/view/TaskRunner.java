/*
 * Runs a posted AsyncTask by executing it; an AsyncTask instance can execute only once, so a
 * second run of the same runner throws IllegalStateException.
 */
package com.taobao.taoban.ui.view;

import android.os.AsyncTask;

class TaskRunner implements Runnable {
    final AsyncTask task;
    final PhysicsLayout layout;

    TaskRunner(PhysicsLayout layout, AsyncTask task) {
        this.layout = layout;
        this.task = task;
    }

    @Override
    public void run() {
        task.execute(new Void[0]);
    }
}
