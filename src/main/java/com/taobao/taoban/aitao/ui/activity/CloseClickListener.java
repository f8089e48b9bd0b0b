/*
 * Click handler that finishes the activity held by the given FeedLoadTask, closing that screen on
 * a tap.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final FeedDetailActivity.FeedLoadTask outer;

    CloseClickListener(FeedDetailActivity.FeedLoadTask feedloadtask)
    {
        outer = feedloadtask;
    }

    public void onClick(View view)
    {
        outer.activity.finish();
    }
}
