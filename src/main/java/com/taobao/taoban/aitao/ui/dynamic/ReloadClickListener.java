/*
 * Click handler that shows the fragment's progress dialog first, then starts a new FetchShopsTask
 * with no arguments.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final PromShopFragment outer;

    ReloadClickListener(PromShopFragment promshopfragment)
    {
        outer = promshopfragment;
    }

    public void onClick(View view)
    {
        outer.showProgressDialog();
        (outer.new FetchShopsTask()).execute(new Boolean[0]);
    }
}
