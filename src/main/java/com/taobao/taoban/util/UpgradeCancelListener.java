/*
 * Left button of the optional upgrade prompt: it calls TBS.d.a with a label, then dismisses
 * DialogUtil.updateDialog, which showUpdateDialog must have set.
 */
package com.taobao.taoban.util;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class UpgradeCancelListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        TBS.d.a(CT.Button, "提示升级_取消");
        DialogUtil.updateDialog.dismiss();
    }
}
