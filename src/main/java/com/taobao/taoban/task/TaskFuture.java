/*
 * Hooks the future's completion. It posts a result only when the callable never started, which
 * covers cancellation before the task ran. Failures outside doInBackground are rethrown on the
 * thread that completed the future.
 */
package com.taobao.taoban.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {
    final AsyncLoadTask task;

    TaskFuture(AsyncLoadTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // After a normal run, started is true, so this posts nothing; TaskCallable already
            // posted.
            task.postResultIfNotStarted(get());
        } catch (InterruptedException e) {
            Log.w("TaobanAsyncTask", e);
        } catch (ExecutionException e) {
            // call catches Exception from doInBackground, so this is reached only by other
            // throwables escaping call.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancelled before start: posts null so finish still runs. If cancelTask already
            // posted, resultPosted drops this one.
            task.postResultIfNotStarted(null);
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
    }
}
