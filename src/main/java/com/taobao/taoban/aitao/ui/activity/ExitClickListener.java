/*
 * Click handler that finishes the activity reached through the given FeedLoadTask, so a tap leaves
 * that screen.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
    final FeedDetailActivity.FeedLoadTask outer;

    ExitClickListener(FeedDetailActivity.FeedLoadTask feedloadtask)
    {
        outer = feedloadtask;
    }

    public void onClick(View view)
    {
        outer.activity.finish();
    }
}
