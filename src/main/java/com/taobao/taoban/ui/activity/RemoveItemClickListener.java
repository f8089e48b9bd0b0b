/*
 * Confirms deleting the buyer show on the current pager page by starting a DeleteBuyerShowTask
 * with its id and position, then closes the dialog.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.ui.dialog.BaseButtonDialog;

class RemoveItemClickListener implements View.OnClickListener{
    final BuyerShowDetailActivity activity;
    final BaseButtonDialog dialog;

    RemoveItemClickListener(BuyerShowDetailActivity activity, BaseButtonDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int position = activity.pager.getCurrentItem();
        // Guards against a null list and an out-of-range page; for example, page 3 of a 3-item
        // list starts no task, but the dialog still closes.
        if (activity.buyerShows.buyerShowDOList != null && activity.buyerShows.buyerShowDOList.size() > position) {
            long buyerShowId = activity.buyerShows.buyerShowDOList.get(position).id;
            new DeleteBuyerShowTask(this, position).execute(new Long[]{Long.valueOf(buyerShowId)});
        }
        //dismiss dialog
        dialog.dismiss();
    }
}
