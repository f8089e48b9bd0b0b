/*
 * Fragment-capable counterpart of BaseActivity. It registers with AppActivityManager, makes itself
 * the application context, and reports create, resume, pause and destroy to TBS. For the first
 * activity of the process, it also initialises TBS and the screen size behind the shared
 * systemInitialized flag. Each instance owns an ImageManager keyed by its toString and a
 * LoadingDialog whose title can be set on each call. Unlike BaseActivity, its label always comes
 * from TBSUtil, onResume does not reload images, and onDestroy does not touch the dialog or tasks.
 * It also refreshes the shared context when a result returns, and it can remove a fragment by tag.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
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
public class BaseFragmentActivity extends FragmentActivity implements PageStateListener {

    /**
     * TAG
     */
    protected final static String TAG = "BaseFragmentActivity";

    /**
     * 进度对话框
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * ImageManager
     */
    protected ImageManager mImageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        TaobanApplication.setContext(this);
        // The flag is shared with BaseActivity, so whichever kind of activity is created first
        // does the one-time setup.
        if (!TaobanApplication.systemInitialized) {
            Logger.info(TAG, "system init");
            TaobanApplication.systemInitialized = true;
            TBSUtil.initTbs();
            TBSUtil.trackActivity(this);
            // 取得屏幕大小等
            SystemUtil.updateScreenSize(this);
        }
        // The label is always computed from the class; there is no overridable label field here.
        TBS.d.a(getClass().getSimpleName(), TBSUtil.getActivityLabel(getClass()));
        // Each activity instance gets its own manager, keyed by its toString, which onDestroy
        // destroys.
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
        // This keeps the application context pointing at the foreground activity.
        TaobanApplication.setContext(this);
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
        TBS.d.d(getClass().getSimpleName());
        AppActivityManager.getInstance().removeActivity(this);
        mImageManager.destroy();
        Logger.debug(TAG, "onDestroy exec by activity=" + this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super, so results are forwarded to the support fragments.
        super.onActivityResult(requestCode, resultCode, data);
        // When control returns from another activity, this re-points the shared context at this
        // one, before onResume runs.
        TaobanApplication.setContext(this);
        Logger.debug(TAG, "onActivityResult exec by activity=" + this);
    }

    /**
     * 按下Back按钮时记录TBS
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is logged without being consumed, so the default back handling still
            // runs.
            TBS.d.a();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the push-left/right transition unless a later
        // overridePendingTransition call replaces it.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public View showNotData(int... emptyViewType) {
        // The base implementation shows no empty-data view and returns null; dismissNotData does
        // nothing.
        return null;
    }

    @Override
    public void dismissNotData() {

    }

    @Override
    public void showProgressDialog() {
        if (mLoadingDialog != null) {
            // The title is reset to the default loading text on each call, so a title set by an
            // earlier showProgressDialog(String) call does not stick.
            mLoadingDialog.setTitle(R.string.is_loading);
            mLoadingDialog.show();
        }
    }

    public void showProgressDialog(String title) {
        // Blank titles fall back to the no-argument form and its default loading text.
        if (StringUtil.isBlank(title)) {
            showProgressDialog();
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.setTitle(title);
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public Activity getActivity() {
        // This returns the activity itself for callers that expect an Activity.
        return this;
    }

    /**
     * 从Fragment堆栈中移出指定的Fragment
     * 
     * @param tag
     */
    protected void removeFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by the tag it was added with; an unknown tag does nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            // commit schedules the removal instead of running it immediately. Like any commit, it
            // throws if called after the activity's state has been saved.
            fragmentTransaction.commit();
        }
    }
}
