/*
 * Order-list view based on the pinned-header list that shows no tip view, since onCreateTipView
 * returns null; setPinnedHeaderView only delegates to the parent.
 */
package com.taobao.taoban.mytao.order;

import android.content.Context;
import android.taobao.listview.PinnedHeaderListRichView;
import android.util.AttributeSet;
import android.view.View;

public class OrderListView extends PinnedHeaderListRichView {
    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateTipView() {
        return null;
    }

    @Override
    public void setPinnedHeaderView(View view) {
        super.setPinnedHeaderView(view);
    }
}
