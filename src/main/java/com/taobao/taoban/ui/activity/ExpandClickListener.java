/*
 * Toggles a buyer-show list comment between folded (one line) and unfolded (up to ten lines),
 * storing the state in the row holder's bound flag.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;

class ExpandClickListener implements View.OnClickListener {
    final ExpandToggleRunnable toggle;

    ExpandClickListener(ExpandToggleRunnable toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // A true bound means folded; the icon, the line limit and the call below all depend on
        // this flipped value.
        toggle.item.bound = !toggle.item.bound;
        toggle.item.foldToggle.setImageResource(toggle.item.bound ? R.drawable.icon_unfold_gray
                : R.drawable.icon_fold_gray);
        toggle.item.comment.setMaxLines(toggle.item.bound ? 1 : 10);

        // Only unfolding makes the TBS call.
        if (!toggle.item.bound) {
            TBS.d.a(CT.Button, "买家秀_展开评价详情");
        }
    }
}
