/*
 * Click handler that does nothing; setting it still makes the view clickable, so the view takes
 * taps that would otherwise reach its parents.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
    final BuyerShowActivity.BuyerShowAdapter holder;

    NoOpClickListener(BuyerShowActivity.BuyerShowAdapter holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //no op
    }
}
