/*
 * Opens ScanBarcodeActivity from the host fragment's activity when the action bar's QR-code button
 * is tapped, logging the click first and calling TBS.d.a afterwards; the fragment must be
 * attached, since getActivity() is used directly.
 */
package com.taobao.taoban.ui.findshop;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.ScanBarcodeActivity;

/**
 * Listener when click scan QR-code button
 * 
 */
class ScanBarcodeClickListener implements View.OnClickListener {

    ScanBarcodeClickListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onClick(View v) {
        Log.i("PortalStreetFragment", "PortalActivity.onClick R.id.two_dimension_code");

        Intent intent = new Intent(this.host.getActivity(), ScanBarcodeActivity.class);
        this.host.getActivity().startActivity(intent);
        TBS.d.a(CT.Button, "我的街_二维码");
    }
}
