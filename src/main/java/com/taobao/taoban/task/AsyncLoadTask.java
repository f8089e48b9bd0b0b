/*
 * Runs a background job once on a thread pool and sends its result and progress back through a
 * shared Handler. execute picks one of two pools from getPriority, runs onPreExecute on the
 * caller's thread, then submits the future. The future's callable, a TaskCallable, runs
 * doInBackground. A TimeoutTask may cancel the job while it runs. Whichever of completion or
 * cancellation posts first wins, because resultPosted lets only one result message through to
 * finish. finish picks onPostExecute or onCancelledResult, then always calls onFinished.
 */
package com.taobao.taoban.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * taob商圈自定义实现异步类
 * 
 */
public abstract class AsyncLoadTask<Params, Progress, Result> {

    private static final String TAG = "TaobanAsyncTask";

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that first initializes this class; all tasks share it.
     */
    private static final MessageHandler handler = new MessageHandler();

    public enum Priority {
        LOW, HIGH
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * Set by TaskCallable when a positive timeout is scheduled, and cancelled in finish so the
     * timer does not fire after completion.
     */
    TimerTask timeoutTask;

    /**
     * timer for canceling task when run long
     */
    static final Timer timer = new Timer(true);

    public Priority getPriority() {
        return Priority.LOW;
    }

    private static final ThreadFactory highThreadFactory = new HighThreadFactory();

    /**
     * With 4 core threads, tasks 5 to 12 wait here; the 13th starts a fifth thread. Once 64
     * threads are busy and 8 tasks are queued, DiscardOldestPolicy drops the oldest queued task
     * without running it.
     */
    private static final BlockingQueue<Runnable> highQueue = new LinkedBlockingQueue<Runnable>(8);

    public static final ThreadPoolExecutor highPriorityExecutor = new ThreadPoolExecutor(4, 64, 1, TimeUnit.SECONDS,
            highQueue, highThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    private static final ThreadFactory lowThreadFactory = new LowThreadFactory();

    /**
     * With 2 core threads, up to 4 tasks wait here; the 7th concurrent task starts a third thread,
     * up to 32.
     */
    private static final BlockingQueue<Runnable> lowQueue = new LinkedBlockingQueue<Runnable>(4);

    public static final ThreadPoolExecutor lowPriorityExecutor = new ThreadPoolExecutor(2, 32, 1, TimeUnit.SECONDS,
            lowQueue, lowThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Moves PENDING to RUNNING in executeOnExecutor and to FINISHED in finish; it never goes back,
     * so a task runs at most once.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Set at the start of TaskCallable.call; after that, TaskFuture.done leaves result posting to
     * the callable.
     */
    final AtomicBoolean started = new AtomicBoolean();

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * The first postResult flips this; later calls return without sending, so finish runs once per
     * task.
     */
    private final AtomicBoolean resultPosted = new AtomicBoolean();

    private String cancelReason;

    /**
     * Carries the task and the values through Message.obj to the Handler.
     */
    private static class ResultMessage<Data> {
        final AsyncLoadTask task;

        final Data[] values;

        ResultMessage(AsyncLoadTask task, Data... data) {
            this.task = task;
            this.values = data;
        }
    }

    private static class MessageHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            ResultMessage result = (ResultMessage) msg.obj;
            // What 1 carries a single result for finish; what 2 carries the progress array.
            switch (msg.what) {
            case 1:
                result.task.finish(result.values[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.values);
                break;
            }
        }
    };

    abstract static class ParamsCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Holds params set by executeOnExecutor and runs doInBackground through this task.
     */
    private final ParamsCallable<Params, Result> worker = new TaskCallable(this);

    public long getTimeout() {
        return 12 * 1000;
    }

    /**
     * Wraps worker; its done hook posts a result when the callable never ran, for example when it
     * was cancelled while still queued.
     */
    private final FutureTask<Result> future = new TaskFuture(this, worker);

    /**
     * 任务尚未开始执行时(例如被取消)，由这里投递结果
     */
    void postResultIfNotStarted(Result result) {
        if (!started.get()) {
            postResult(result);
        }
    }

    final Result postResult(Result result) {
        // getAndSet makes the check and the mark one atomic step, so the cancel path and the
        // normal path cannot both send.
        if (resultPosted.getAndSet(true)) {
            return result;
        }
        Message msg = handler.obtainMessage(1, new ResultMessage<Result>(this, result));
        msg.sendToTarget();
        return result;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
        Log.i(TAG, "onPostExecute");
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelledResult(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
        Log.d(TAG, this.getClass() + " AsynTask canceled:" + cancelReason);
    }

    public final boolean isCancelled() {
        // Covers both cancelTask and a direct cancel of the future.
        return cancelled.get() || future.isCancelled();
    }

    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    /**
     * Sets cancelled before posting, so finish sees isCancelled and calls onCancelledResult. The
     * null result is posted at once, even while doInBackground is still running; the later real
     * result is then dropped by resultPosted.
     */
    public final boolean cancelTask(boolean mayInterruptIfRunning, String cancelReason) {
        this.cancelReason = cancelReason;
        cancelled.set(true);
        postResult(null);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 执行task的方法，内部根据task的getPriority选择不同的线程池执行
     * 
     * @param params 执行时的参数
     * @return task本身
     */
    public final AsyncLoadTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(getPriority() == Priority.HIGH ? highPriorityExecutor : lowPriorityExecutor, params);
    }

    /**
     * 看用自定义线程池执行task的方法
     * 
     * @param exec 自定义线程池
     * @param params 执行时的参数
     * @return task本身
     */
    public final AsyncLoadTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only PENDING may run. A second execute throws, even on a task that was cancelled and
        // finished.
        if (status != Status.PENDING) {
            switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already " + "running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been "
                        + "executed (a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        // Runs on the caller's thread before submission. If it calls cancelTask, the future is
        // already cancelled when the executor runs it, so doInBackground is skipped.
        onPreExecute();

        // Must be set before exec.execute, because the pool thread reads it in call.
        worker.params = params;

        exec.execute(future);

        return this;
    }

    private void finish(final Result result) {
        // Marked FINISHED before the callbacks run, so TimeoutTask skips a task that is ending.
        status = Status.FINISHED;

        // Null when the timeout was not positive, or when the task was cancelled before call ran.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        try {
            if (isCancelled()) {
                onCancelledResult(result);
            } else {
                onPostExecute(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "TaobanAsyncTask finish error:", e);
        } finally {
            onFinished(result);
        }
    }

    public final void publishProgress(Progress... values) {
        // Progress is dropped once the task is cancelled. Progress already queued is still
        // delivered.
        if (!isCancelled()) {
            Message msg = handler.obtainMessage(2, new ResultMessage<Progress>(this, values));
            msg.sendToTarget();
        }
    }

    /**
     * 任务完成
     * */
    protected void onFinished(Result result) {
    }

    /**
     * abstract method ， need implement, do the background thing
     * 
     * @param params 参数
     * @return Result 返回对象
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * destory the thread pool
     */
    public static void shutdownPools() {
        // shutdownNow interrupts running workers and drops queued tasks. Cancelling the static
        // timer means later timeout schedules throw.
        try {
            highPriorityExecutor.shutdownNow();
            lowPriorityExecutor.shutdownNow();
            timer.cancel();
        } catch (Exception e) {
            Log.e(TAG, "pool destory error:", e);
        }
    }

}
