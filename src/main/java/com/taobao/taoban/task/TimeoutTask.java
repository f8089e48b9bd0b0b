/*
 * Timer job that cancels its callable's task with interruption if the task has not finished when
 * the timeout elapses.
 */
package com.taobao.taoban.task;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final TaskCallable callable;

    TimeoutTask(TaskCallable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        // status is volatile; a task already in finish is left alone.
        if (!callable.task.isFinished()) {
            callable.task.cancelTask(true, "task run timeout!");
        }
    }
}
