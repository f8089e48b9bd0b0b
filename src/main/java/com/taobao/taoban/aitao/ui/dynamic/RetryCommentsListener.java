/*
 * Click handler that executes a fresh RateLoadTask on its RateListFragment with a single true
 * argument on every tap.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class RetryCommentsListener implements View.OnClickListener
{
    final RateListFragment outer;

    RetryCommentsListener(RateListFragment ratelistfragment)
    {
        outer = ratelistfragment;
    }

    public void onClick(View view)
    {
        (outer.new RateLoadTask()).execute(new Boolean[] {
            Boolean.valueOf(true)
        });
    }
}
