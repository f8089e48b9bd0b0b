/*
 * Click handler that starts a RateLoadTask on its RateListFragment with a true argument each time
 * the view is tapped.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class MoreCommentsListener implements View.OnClickListener
{
    final RateListFragment outer;

    MoreCommentsListener(RateListFragment ratelistfragment)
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
