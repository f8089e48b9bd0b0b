/*
 * Click handler that switches an item between collected and not: a selected view sends
 * "cancelCollect", any other sends "collect". It passes one of two fixed labels to TBS.d.a, then
 * runs a FavoriteTask with the chosen action.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.ui.favorite.FavoriteTask;

class CollectClickListener implements View.OnClickListener
{
    final ItemDetailActivity outer;

    CollectClickListener(ItemDetailActivity itemdetailactivity)
    {
        outer = itemdetailactivity;
    }

    public void onClick(View view)
    {
        String s;
        if (view.isSelected())
            s = "cancelCollect";
        else
            s = "collect";
        if ("cancelCollect".equals(s))
            TBS.d.a("\u53D6\u6D88\u6536\u85CF");
        else
            TBS.d.a("\u6536\u85CF");
        (new FavoriteTask(outer.rootView, outer.favoriteWrap, Long.parseLong(outer.itemId), s)).execute(new String[0]);
    }
}
