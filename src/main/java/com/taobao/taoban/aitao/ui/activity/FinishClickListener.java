/*
 * Click handler that finishes the FeedDetailActivity it was built with, closing the screen on any
 * tap.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final FeedDetailActivity outer;

    FinishClickListener(FeedDetailActivity feeddetailactivity)
    {
        outer = feeddetailactivity;
    }

    public void onClick(View view)
    {
        outer.finish();
    }
}
