/*
 * Left button of the forced upgrade prompt: after calling TBS.d.a with a label, it dismisses
 * DialogUtil.updateDialog, then calls SystemUtil.exitApp.
 */
package com.taobao.taoban.util;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ForceExitListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        TBS.d.a(CT.Button, "提示升级_退出");
        DialogUtil.updateDialog.dismiss();
        SystemUtil.exitApp();
    }
}
