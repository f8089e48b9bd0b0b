/*
 * Sits on the result path of context-bound tasks. It drops results that arrive for a stale context
 * or a changed user. It clears the page's no-data state, then either passes the result to
 * dispatchResult or shows the empty state. An empty or null result counts as no data. Cancellation
 * shows the empty state too.
 */
package com.taobao.taoban.task;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.model.Emptiable;
import com.taobao.taoban.model.User;
import com.taobao.taoban.ui.view.PageStateListener;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.Collection;
import java.util.Map;

/**
 * 查询出来的数据为集合
 * */
public abstract class AsyncTaskBase<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    /**
     * 调用doInBackground返回结果,最后调用该方法，返回结果给调用端UI线程
     * */
    @Override
    protected final void onPostExecute(Result result) {
        // Same context check as in BaseAsyncTask; super is not called, so BaseTask's
        // dispatchResult does not also run.
        if (TaobanApplication.getContext() == null
                || !StringUtil.equalsNullSafe(contextKey, TaobanApplication.getContext().toString())) {
            return;
        }
        User user = TaobanApplication.getCurrentUser();
        // The result is dropped if nobody is logged in now, or if the user differs from the one
        // recorded in onPreExecute.
        if (user == null || user.userId != currentUser.userId) {
            return;
        }
        if (context instanceof PageStateListener) {
            ((PageStateListener) context).dismissNotData();
        }
        // Empty means null, an empty Map or Collection, or an Emptiable reporting empty. For
        // example, an empty ArrayList shows the no-data page instead of calling dispatchResult.
        if (result != null
                && (!(result instanceof Map) || !CollectionUtil.isEmpty((Map) result))
                && (!(result instanceof Collection) || !CollectionUtil.isEmpty((Collection) result))
                && (!(result instanceof Emptiable) || !((Emptiable) result).isEmpty())) {
            dispatchResult(result);
        } else {
            showEmptyState();
        }
    }

    /**
     * 任务执行结果分发
     * */
    @Override
    protected void dispatchResult(Result result) {}

    /**
     * 任务被取消
     * */
    @Override
    protected void onCancelled() {
        showEmptyState();
        super.onCancelled();
    }

    /**
     * 显示空页面
     * */
    protected void showEmptyState() {
        if (context instanceof PageStateListener) {
            ((PageStateListener) context).showNotData();
        }
    }

}
