/*
 * Opens the list of liked buyer shows: it calls TBS.d.a with a button label, then starts
 * FavoriteBuyerShowActivity, leaving the buyer-show screen on the back stack.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class FavoriteClickListener implements View.OnClickListener {
    final BuyerShowActivity activity;

    FavoriteClickListener(BuyerShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        TBS.d.a(CT.Button, "买家秀_赞过的买家秀");

        Intent intent = new Intent(activity, FavoriteBuyerShowActivity.class);
        activity.startActivity(intent);
    }
}
