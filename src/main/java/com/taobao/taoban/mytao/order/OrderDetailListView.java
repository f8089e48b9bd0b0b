/*
 * A ListRichView whose three constructors pass straight to the parent and whose only override
 * returns null from onCreateTipView instead of building a tip view.
 */
package com.taobao.taoban.mytao.order;

import android.content.Context;
import android.taobao.listview.ListRichView;
import android.util.AttributeSet;
import android.view.View;

public class OrderDetailListView extends ListRichView {

	public OrderDetailListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public OrderDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OrderDetailListView(Context context) {
		super(context);
	}

	@Override
	protected View onCreateTipView() {
		return null;
	}
}
