/*
 * Binds each task to the Context it was created for, and records the logged-in user when it runs.
 * Tasks are registered by the context's toString key in a static map, so cancelForActivity can
 * cancel every task started for that Activity. When context is a PageStateListener, a progress
 * dialog is shown in onPreExecute and dismissed in onFinished. Results are dropped when the
 * application's current context no longer matches the task's key.
 */
package com.taobao.taoban.task;

import android.app.Activity;
import android.content.Context;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.model.User;
import com.taobao.taoban.ui.view.PageStateListener;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基础异步任务类，所有异步任务父类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {

    /**
     * 显示调用端上下文对象
     * */
    protected Context context;

    /**
     * 创建任务时的当前登录用户对象
     * */
    protected User currentUser;

    /**
     * 存储当前的上下文字符串
     * */
    protected String contextKey;

    /**
     * 存储当前上下文和该上下文下的所有正在执行的任务
     * */
    protected static final HashMap<String, ArrayList<AsyncLoadTask>> tasksByContext = new HashMap<String, ArrayList<AsyncLoadTask>>();

    /**
     * 显示调用端上下文实体，子类必须实现
     * 
     * @return 返回执行该异步类的环境上下文(Activity)
     * */
    protected abstract Context getContext();

    /**
     * 构造函数 初始化上下文
     * */
    public BaseAsyncTask() {
        // getContext is called from the constructor, before subclass fields are initialized, so it
        // must not rely on them.
        this.context = this.getContext();
        if (this.context == null) {
            throw new RuntimeException("getActivity must be not null!");
        }
        // The key is the context's toString. The same text is compared against the application
        // context on delivery, and against activity.toString in cancelForActivity.
        contextKey = this.context.toString();
    };

    /**
     * 创建任务前的操作
     * */
    @Override
    protected void onPreExecute() {
        // 设置用户登录对象
        currentUser = TaobanApplication.getCurrentUser();

        // 如果用户为空，则中转到门户页面，重先登录
        if (currentUser == null) {
            // 取消任务
            this.cancelTask(true, "the user is null!");

            // 强制打开门户页
            clearSession();
        }

        // Execution continues after a null-user cancel, so the cancelled task is still registered
        // and still shows the dialog, which onFinished then dismisses.
        ArrayList<AsyncLoadTask> list = null;

        if (tasksByContext.containsKey(contextKey)) {
            list = tasksByContext.get(contextKey);
        } else {
            list = new ArrayList<AsyncLoadTask>();
        }

        // Guards against a duplicate entry, though a task can only be executed once.
        if (!list.contains(this)) {
            list.add(this);
        }
        // Entries are removed only by cancelForActivity; finished tasks stay listed until then.
        tasksByContext.put(contextKey, list);

        if (this.context != null && this.context instanceof PageStateListener) {
            PageStateListener listener = (PageStateListener) this.context;
            if (shouldShowProgress()) {
                try {
                    listener.showProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void clearSession() {
        LoginManager.getInstance().openPortal();
    }

    /**
     * 调用doInBackground返回结果,最后调用该方法，返回结果给调用端UI线程
     * */
    @Override
    protected void onPostExecute(Result result) {
        // Skips delivery when the task's context is no longer the application's current context.
        if (TaobanApplication.getContext() == null
                || !StringUtil.equalsNullSafe(contextKey, TaobanApplication.getContext().toString())) {
            return;
        }
        super.onPostExecute(result);
    }

    /**
     * 任务已经完成,不管取消还是未取消的都会执行到finishTask
     * */
    @Override
    protected void onFinished(Result result) {
        // Runs after both normal and cancelled completion, so a dialog shown in onPreExecute is
        // always dismissed.
        if (this.context != null && this.context instanceof PageStateListener) {
            PageStateListener listener = (PageStateListener) this.context;
            if (shouldShowProgress()) {
                listener.dismissProgressDialog();
            }
        }
    }

    /**
     * 取消该activity所有执行任务
     * 
     * @param activity activity
     * */
    public final static void cancelForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        String contextKey = activity.toString();
        // remove both takes the list and unregisters the key, so later cancels for the same
        // activity do nothing.
        ArrayList<AsyncLoadTask> tasks = tasksByContext.remove(contextKey);
        if (CollectionUtil.isNotEmpty(tasks)) {
            for (AsyncLoadTask t : tasks) {
                t.cancelTask(true, "activity changed !");
            }
        }
    }

    /**
     * 看下有没有显示进度条。
     * */
    protected boolean shouldShowProgress() {
        // Override to return false to suppress both showing and dismissing the dialog.
        return true;
    }
}
