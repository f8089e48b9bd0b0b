/*
 * The cart's list view: it inherits the pinned group header behaviour unchanged and overrides
 * onCreateTipView to return null, so no tip view is supplied here.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cart ListView
 */
public class CartListView extends CartPinnedHeaderListRichView {

    public CartListView(Context context) {
        super(context);
    }

    public CartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected View onCreateTipView(){
        return null;
    }
}
