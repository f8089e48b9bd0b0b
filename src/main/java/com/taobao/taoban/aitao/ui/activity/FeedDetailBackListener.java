/*
 * Click listener bound to one FeedDetailActivity. Each click first calls TBS.d.a with a fixed
 * label and then calls ActivityUtil.goBack on that activity's getActivity().
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.util.ActivityUtil;

/**
 * Back-button handler: records a tracking event, then leaves the hosting activity through
 * ActivityUtil.goBack.
 */
class FeedDetailBackListener implements View.OnClickListener
{
    final FeedDetailActivity outer;

    FeedDetailBackListener(FeedDetailActivity feeddetailactivity)
    {
        outer = feeddetailactivity;
    }

    public void onClick(View view)
    {
        TBS.d.a("\u8FD4\u56DE");
        ActivityUtil.goBack(outer.getActivity(), 1);
    }
}
