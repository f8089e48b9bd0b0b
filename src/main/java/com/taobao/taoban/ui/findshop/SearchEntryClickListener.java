/*
 * Click listener that opens SearchActivity from GoodShopFragment, then calls TBS.d.a with
 * CT.Button and the button label.
 */
package com.taobao.taoban.ui.findshop;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.search.SearchActivity;

/**
 * 发现搜索按钮的点击事件
 * 
 */
class SearchEntryClickListener implements View.OnClickListener {
    final GoodShopFragment parent;

    SearchEntryClickListener(GoodShopFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(parent.getActivity(), SearchActivity.class);
        parent.startActivity(intent);
        TBS.d.a(CT.Button, "发现好店_搜索");
    }
}
