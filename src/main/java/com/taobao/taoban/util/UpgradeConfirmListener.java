/*
 * Right button of the forced upgrade prompt: it calls TBS.d.a with a label, then opens
 * UrlBuilder.apkDownloadUrl with a view intent and leaves the dialog up.
 */
package com.taobao.taoban.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.UrlBuilder;

final class UpgradeConfirmListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        TBS.d.a(CT.Button, "提示升级_确认");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(UrlBuilder.apkDownloadUrl));
        TaobanApplication.getContext().startActivity(intent);
        // Marking the button selected and unclickable means further taps are ignored and do not
        // open the URL again.
        v.setSelected(true);
        v.setClickable(false);
    }
}
