/*
 * After a list comment is laid out, this decides whether it needs a fold control: single-line
 * comments hide the toggle, and longer ones start folded at one line with one shared
 * ExpandClickListener on the icon and the text.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.R;

class ExpandToggleRunnable implements Runnable{
    final BuyerShowActivity.BuyerShowAdapter holder;
    final BuyerShowActivity.ItemHolder item;

    ExpandToggleRunnable(BuyerShowActivity.BuyerShowAdapter holder, BuyerShowActivity.ItemHolder item){
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        if(item.comment.getLineCount() == 1){
            item.foldToggle.setVisibility(View.GONE);
            // Handlers are cleared so that a view bound before to a longer comment does not keep
            // its toggle.
            item.foldToggle.setOnClickListener(null);
            item.comment.setOnClickListener(null);
        }else{
            // VISIBLE is set explicitly to undo a GONE left by an earlier single-line bind.
            item.foldToggle.setVisibility(View.VISIBLE);
            ExpandClickListener toggleListener = new ExpandClickListener(this);
            item.foldToggle.setImageResource(R.drawable.icon_unfold_gray);
            item.foldToggle.setOnClickListener(toggleListener);
            item.comment.setMaxLines(1);
            item.comment.setOnClickListener(toggleListener);
        }
    }
}
