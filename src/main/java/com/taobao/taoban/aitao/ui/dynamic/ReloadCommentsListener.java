/*
 * Click handler that runs a new RateLoadTask on the owning RateListFragment, passing true,
 * whenever its view is clicked.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class ReloadCommentsListener implements View.OnClickListener
{
    final RateListFragment outer;

    ReloadCommentsListener(RateListFragment ratelistfragment)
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
