/*
 * Runs once a detail comment has been laid out: a single-line comment hides the fold icon, and a
 * longer one gets a click handler on both the text and the icon that toggles its height.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;

class DetailExpandRunnable implements Runnable{
    final BuyerShowDetailActivity.BuyerShowPagerAdapter holder;
    final TextView textView;
    final ImageView imageView;

    DetailExpandRunnable(BuyerShowDetailActivity.BuyerShowPagerAdapter holder, TextView textView, ImageView imageView){
        this.holder = holder;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // getLineCount reports 0 until the text has a layout, so this must run after the text is
        // measured.
        if(textView.getLineCount() == 1){
            imageView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.icon_fold_gray);
        }else{
            // One listener serves both views, so a tap on either flips the same tag.
            DetailExpandClickListener listener = new DetailExpandClickListener(this);
            textView.setOnClickListener(listener);
            imageView.setImageResource(R.drawable.icon_unfold_gray);
            imageView.setOnClickListener(listener);
        }
    }
}
