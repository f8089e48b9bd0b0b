/*
 * Done button on the subscription center: it calls TBS.d.a with a button label, then finishes the
 * activity.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class DoneClickListener implements View.OnClickListener{
    final SubscribeCenterActivity activity;

    DoneClickListener(SubscribeCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TBS.d.a(CT.Button, "完成");
        activity.finish();
    }
}
