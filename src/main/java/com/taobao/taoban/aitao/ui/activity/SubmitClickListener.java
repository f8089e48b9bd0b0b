/*
 * Click handler that starts a new FeedLoadTask on the same activity with the stored feedIdArg,
 * loading the feed again on each tap.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
    final FeedDetailActivity.FeedLoadTask outer;

    SubmitClickListener(FeedDetailActivity.FeedLoadTask feedloadtask)
    {
        outer = feedloadtask;
    }

    public void onClick(View view)
    {
        outer.activity.new FeedLoadTask().execute(new String[] {
            outer.feedIdArg
        });
    }
}
