/*
 * Holds app-wide operations: a daily new-version check, full app shutdown and recording of screen
 * size. checkSystemConfig reads the last record time from the system_config preferences. When the
 * check is due, it runs SystemInitTask, which fetches version data in the background and shows an
 * update dialog. The record time is written back only for non-forced updates, so a forced update
 * keeps the check due.
 */
package com.taobao.taoban.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.SettingManager;
import com.taobao.taoban.model.NewVersion;
import com.taobao.taoban.service.ClearCacheService;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.task.BaseTask;

/**
 * App相关的工具方法
 */
public class SystemUtil {

    /**
     * 检查版本更新和系统数据更新
     */
    public static void checkSystemConfig(Context ctx) {
        try {
            SharedPreferences prefs = TaobanApplication.getContext().getSharedPreferences(
                    "system_config", Context.MODE_PRIVATE);
            long recordTime = prefs.getLong("system_config_record_time", 0);
            // The check is due when no time is recorded (0), or when the magnitude of
            // DateUtil.elapsedMillis between now and the record exceeds 86400000 ms, i.e. 24
            // hours.
            if (recordTime == 0 || Math.abs(DateUtil.elapsedMillis(System.currentTimeMillis(), recordTime)) > 86400000L) {
                new SystemInitTask(ctx).execute(new Void[] {});
            }
        } catch (Exception e) {
            // Any failure is only logged, and the check is skipped this time.
            Logger.logException("SystemUtil", "initSystemConfig error:", e);
        }
    }

    private static class SystemInitTask extends BaseTask<Void, Integer, NewVersion> {

        private Context context;

        public SystemInitTask(Context context) {
            this.context = context;
        }

        @Override
        public long getTimeout() {
            // 300000 ms is five minutes.
            return 300000L;
        }

        @Override
        protected NewVersion doInBackground(Void... params) {
            return SettingManager.getInstance().checkNewVersion();
        }

        @Override
        protected void onPostExecute(NewVersion commonConfig) {
            super.onPostExecute(commonConfig);
            Logger.debug("TaobanAsyncTask", "AsycSystemInitTask commonConfig = "
                                        + commonConfig);
            // A null result shows nothing and leaves the record time unchanged, so the next call
            // checks again.
            if (commonConfig != null) {
                // Forced updates skip recording, so the check stays due.
                if (!commonConfig.forceVersion) {
                    saveRecordTime();
                }
                DialogUtil.showUpdateDialog(context, commonConfig);
            }
        }

        private void saveRecordTime() {
            SharedPreferences prefs = TaobanApplication.getContext().getSharedPreferences(
                    "system_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("system_config_record_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Tears down in order: finishes activities, shuts down statistics, starts cache clearing,
     * deletes the WebView databases and stops the thread pools. The process is killed last, after
     * which no code runs.
     */
    public static void exitApp() {
        TBS.d.a(CT.Button, "退出应用_确认");
        AppActivityManager.getInstance().finishAllActivities();
        TBS.uninit();
        ClearCacheService.startClearCache(TaobanApplication.getContext());
        TaobanApplication.getContext().deleteDatabase("webview.db");
        TaobanApplication.getContext().deleteDatabase("webviewCache.db");
        AsyncLoadTask.shutdownPools();
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    public static void updateScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Overwrites the static Constant fields with this activity's display size in pixels.
        Constant.SCREEN_WIDTH = dm.widthPixels;
        Constant.SCREEN_HEIGHT = dm.heightPixels;
    }

}
