/*
 * Click listener that opens MySubscribeListActivity from GoodShopFragment, then calls TBS.d.a with
 * CT.Button and the button label.
 */
package com.taobao.taoban.ui.findshop;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.MySubscribeListActivity;

/**
 * 我的关注的点击事件
 * 
 */
class SubscribeEntryClickListener implements View.OnClickListener {
    final GoodShopFragment parent;

    SubscribeEntryClickListener(GoodShopFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(parent.getActivity(), MySubscribeListActivity.class);
        parent.startActivity(intent);
        TBS.d.a(CT.Button, "发现好店_我的关注");
    }
}
