/*
 * Common base for the app's plain activities. Each one registers with AppActivityManager, becomes
 * the application's current context, and reports create, resume, pause and destroy to TBS under
 * its simple class name. The first activity created in the process also initialises TBS and the
 * screen size, guarded by the shared TaobanApplication.systemInitialized flag. Each instance gets
 * its own ImageManager, keyed by its toString, and a LoadingDialog. onDestroy dismisses the
 * dialog, unregisters the activity, destroys the manager and passes itself to
 * BaseAsyncTask.cancelForActivity. The inner task classes bind a task's context to the enclosing
 * activity.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.task.AsyncTaskBase;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.ui.dialog.LoadingDialog;
import com.taobao.taoban.ui.view.PageStateListener;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.SystemUtil;
import com.taobao.taoban.util.TBSUtil;

/**
 * 与UI交互的基础类
 */
public class BaseActivity extends Activity implements PageStateListener {

    /**
     * TAG
     */
    protected final static String TAG = "BaseActivity";

    /**
     * 进度对话框
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * ImageManager
     */
    protected ImageManager mImageManager;

    /**
     * This is the label reported to TBS in onCreate. A subclass can set it in a field initializer,
     * which runs before onCreate. If it is left empty, onCreate fills it from
     * TBSUtil.getActivityLabel for the runtime class.
     */
    protected String activityLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        // This is set again in onResume, so the shared context follows whichever activity is in
        // front.
        TaobanApplication.setContext(this);
        // Only the first activity to reach this point in the process runs this block. The flag is
        // static on the application and is set before the init calls run.
        if (!TaobanApplication.systemInitialized) {
            Logger.info(TAG, "system init");
            TaobanApplication.systemInitialized = true;
            TBSUtil.initTbs();
            TBSUtil.trackActivity(this);
            // 取得屏幕大小等
            SystemUtil.updateScreenSize(this);
        }
        if (StringUtil.isEmpty(activityLabel)) {
            activityLabel = TBSUtil.getActivityLabel(getClass());
        }
        TBS.d.a(getClass().getSimpleName(), activityLabel);
        // The manager is keyed by this instance's toString, so each activity instance gets its
        // own, which onDestroy destroys.
        mImageManager = ImageManager.getInstance(toString());
        mLoadingDialog = new LoadingDialog(this);
        Logger.debug(TAG, "onCreate exec by activity=" + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        TBS.d.b(getClass().getSimpleName());
        TaobanApplication.setContext(this);
        // This runs before super.onResume and relies on mImageManager having been set in onCreate.
        mImageManager.reloadOnResume();
        super.onResume();
        Logger.debug(TAG, "onResume exec by activity=" + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TBS.d.c(getClass().getSimpleName());
        Logger.debug(TAG, "onPause exec by activity=" + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        TBS.d.d(getClass().getSimpleName());
        AppActivityManager.getInstance().removeActivity(this);
        mImageManager.destroy();
        BaseAsyncTask.cancelForActivity(this);
        Logger.debug(TAG, "onDestroy exec by activity=" + this);
    }

    /**
     * 按下Back按钮时记录TBS
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is logged without being consumed; the event still goes on to the
            // default handler below.
            TBS.d.a();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View showNotData(int... emptyViewType) {
        // The base implementation shows no empty-data view and returns null; dismissNotData
        // likewise does nothing.
        return null;
    }

    @Override
    public void dismissNotData() {

    }

    @Override
    public void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog() {
        // Both dialog methods do nothing if they are called before onCreate has created
        // mLoadingDialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including one triggered by a subclass, plays the push-left/right
        // transition unless a later overridePendingTransition call replaces it.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 带有Context的AsyncTask，其Context为：getActivity()
     */
    protected abstract class ActivityTask<Params, Progress, Result> extends
            AsyncTaskBase<Params, Progress, Result> {
        @Override
        protected final Context getContext() {
            // This method is final, so tasks cannot supply a different context; it is always the
            // enclosing activity instance.
            return BaseActivity.this.getActivity();
        }

    }

    /**
     * 带有Context的BaseAsyncTask，其Context为：getActivity()
     * 
     * @param <Params>
     * @param <Progress>
     * @param <Result>
     */
    public abstract class ActivityAsyncTask<Params, Progress, Result> extends
            BaseAsyncTask<Params, Progress, Result> {
        /**
         * ActivityAsyncTask is an inner, non-static class, so each instance is tied to the
         * BaseActivity it was created in, and getContext returns that activity.
         */
        protected ActivityAsyncTask() {}

        @Override
        protected final Context getContext() {
            return BaseActivity.this.getActivity();
        }
    }
}
