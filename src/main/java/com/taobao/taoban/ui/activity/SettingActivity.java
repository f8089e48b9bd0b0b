/*
 * Runs the settings screen. settingClick dispatches each tapped view by id to navigation, a
 * version check, cache clearing, the data-saving switch or a logout confirmation, and logs a
 * statistics event for each. The switch state is stored inverted under net_flow_switch_shut, so a
 * selected view means the stored value is false. onCreate reads that value back to set the view's
 * selected state. VersionCheckTask and the cache task both reuse the mLoadingDialog inherited from
 * the base activity.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.manager.SettingManager;
import com.taobao.taoban.model.NewVersion;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.PreferenceUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class SettingActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        View netFlowSwitchView = findViewById(R.id.net_flow_switch);
        // Example: a stored true (shut) leaves the switch unselected, that is, off.
        boolean switchOn = !PreferenceUtil.getBoolean2("switch_name", "net_flow_switch_shut");
        netFlowSwitchView.setSelected(switchOn);
    }

    public void settingClick(View v){
        switch (v.getId()) {
            case R.id.back_btn:
                TBS.d.a(CT.Button, "返回");
                finish();
                break;

            case R.id.version_check: //新版本检测
                new VersionCheckTask().execute(new Void[0]);
                TBS.d.a(CT.Button, "新版本检测");

                break;
            case R.id.clear_cache: //清理缓存
                new FileUtil.CacheClearTask(SettingActivity.this,mLoadingDialog).execute(new Void[0]);
                TBS.d.a(CT.Button, "清理缓存");
                break;
            case R.id.notifications: //消息设置
                startActivity(new Intent(SettingActivity.this, NotificationsActivity.class));
                TBS.d.a(CT.Button, "消息设置");
                break;
            case R.id.feedback: //意见反馈
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                TBS.d.a(CT.Button, "意见反馈");
                break;
            case R.id.about_taoban: //关于淘伴
                startActivity(new Intent(SettingActivity.this, AboutTaobanActivity.class));
                TBS.d.a(CT.Button, "关于淘伴");
                break;
            case R.id.net_flow_switch: //手机流量优化开关
                // Selected means on. Tapping a selected switch stores shut=true and then deselects
                // it, and tapping an unselected one stores false and selects it.
                if (v.isSelected()) {
                    TBS.d.a(CT.Button, "手机流量优化关");
                    //点击是关闭开关
                    PreferenceUtil.putBoolean("switch_name", "net_flow_switch_shut", true);
                } else {
                    TBS.d.a(CT.Button, "手机流量优化开");
                    PreferenceUtil.putBoolean("switch_name", "net_flow_switch_shut", false);
                }
                v.setSelected(v.isSelected() ? false : true);
                break;
            case R.id.logout: //退出登陆
                BaseButtonDialog confirmDialog = new BaseButtonDialog(this);
                // The listener receives the dialog itself along with the activity; only the right
                // button gets a listener here.
                confirmDialog.setRightClickListener(new LogoutClickListener(this, confirmDialog));
                confirmDialog.setMessage("确定要退出登录？");
                confirmDialog.setRightText("确定");
                confirmDialog.setLeftText("取消");
                confirmDialog.show();
                TBS.d.a(CT.Button, "退出账号");
                break;
            default:break;

        }
    }
    /**
     * 版本检测
     */
    private class VersionCheckTask extends ActivityAsyncTask<Void, Void, NewVersion> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While checking, the shared loading dialog shows only text, with its progress view
            // hidden.
            mLoadingDialog.progressView.setVisibility(View.GONE);
            mLoadingDialog.messageView.setText("正在检测版本");
        }
        @Override
        protected NewVersion doInBackground(Void... params) {
            return SettingManager.getInstance().checkNewVersion();
        }
        @Override
        protected void onPostExecute(NewVersion newVersion) {
            super.onPostExecute(newVersion);
            // Status 0 is the success case. Any other status shows the server message, or a fixed
            // failure text when that message is empty.
            if (newVersion.status == 0) {
                if (newVersion.hasNewVersion) {
                    DialogUtil.showUpdateDialog(SettingActivity.this, newVersion);
                } else {
                    ViewUtil.showToast(SettingActivity.this, "亲，当前已经为最新版本了");
                }
            } else {
                if (StringUtil.isEmpty(newVersion.msg)) {
                    ViewUtil.showToast(SettingActivity.this, "获取版本信息失败");
                } else {
                    ViewUtil.showToast(SettingActivity.this, newVersion.msg);
                }
            }
        }
    }
}
