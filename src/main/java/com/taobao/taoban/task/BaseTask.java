/*
 * Sends every subclass task to the high-priority pool, and routes the result to the dispatchResult
 * hook after the base callback.
 */
package com.taobao.taoban.task;

/**
 * 任务类的基类 定义了一些基本的执行和返回方法
 * */
public abstract class BaseTask<Params, Progress, Result> extends AsyncLoadTask<Params, Progress, Result> {
    /**
     * 执行优先级
     * */
    @Override
    public final Priority getPriority() {
        // final, so every subclass uses highPriorityExecutor through execute.
        return Priority.HIGH;
    }

    /**
     * 调用doInBackground返回结果,最后调用该方法，返回结果给调用端UI线程
     * */
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // Called for any result, including null; AsyncTaskBase overrides onPostExecute to filter
        // first.
        dispatchResult(result);
    }

    /**
     * 任务执行结果分发
     * */
    protected void dispatchResult(Result result) {}
}
