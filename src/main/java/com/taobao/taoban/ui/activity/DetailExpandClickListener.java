/*
 * Toggles a detail comment between one line and unlimited lines, keeping the current limit in the
 * TextView's tag and switching the fold icon to match.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;

class DetailExpandClickListener implements View.OnClickListener{
    final DetailExpandRunnable task;

    DetailExpandClickListener(DetailExpandRunnable task){
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold an Integer, or the cast fails; a tag of 1 becomes MAX_VALUE,
        // and any larger value becomes 1.
        Integer lines = (Integer)task.textView.getTag() > 1 ? 1 : Integer.MAX_VALUE;
        task.textView.setMaxLines(lines);
        task.textView.setTag(lines);
        task.imageView.setImageResource(lines == 1 ? R.drawable.icon_fold_gray : R.drawable.icon_unfold_gray);

        if(lines == 1){
            TBS.d.a(CT.Button, "买家秀详情_收起评价详情");
        }
    }
}
