/*
 * Runs the task's doInBackground on a pool thread at background priority. It marks the task
 * started and arms a timeout on the shared timer. It posts whatever comes back, or null on an
 * exception.
 */
package com.taobao.taoban.task;

import android.os.Process;
import android.util.Log;

class TaskCallable extends AsyncLoadTask.ParamsCallable {
    final AsyncLoadTask task;

    TaskCallable(AsyncLoadTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        // Set first, so TaskFuture.done will not post a second, null result for a task that ran.
        task.started.set(true);

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long timeout = task.getTimeout();
        // Values at or below zero, or over 300000 ms (five minutes), only log a warning.
        if (timeout <= 0 || timeout > 5 * 60 * 1000) {
            Log.w("TaobanAsyncTask", task.getClass() + " time out is too long!!! value:" + timeout);
        }
        // The clock starts when the callable runs, not at execute. The default of 12000 fires 12 s
        // later, even if the task waited in the queue.
        if (timeout > 0) {
            task.timeoutTask = new TimeoutTask(this);
            AsyncLoadTask.timer.schedule(task.timeoutTask, timeout);
        }
        Object result = null;
        try {
            // Exceptions are logged and become a null result, which finish passes to onPostExecute
            // unless the task was cancelled.
            result = task.doInBackground(params);
        } catch (Exception e) {
            Log.e("TaobanAsyncTask", "doInBackground error:", e);
        }
        // postResult returns its argument, so the future completes with the same value whether or
        // not a message was sent.
        return task.postResult(result);
    }
}
