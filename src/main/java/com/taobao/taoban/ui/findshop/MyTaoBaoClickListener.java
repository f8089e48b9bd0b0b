/*
 * Opens MyTaoBaoActivity from the host fragment's activity when the action bar avatar is tapped,
 * then calls TBS.d.a with CT.Button; the fragment must be attached, since getActivity() is used
 * directly.
 */
package com.taobao.taoban.ui.findshop;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;

/**
 * Listener when Click image to enter MyTaoBaoActivity
 * 
 */
class MyTaoBaoClickListener implements View.OnClickListener {
    MyTaoBaoClickListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.host.getActivity(), MyTaoBaoActivity.class);
        this.host.getActivity().startActivity(intent);
        TBS.d.a(CT.Button, "我的街_头像");
    }
}
