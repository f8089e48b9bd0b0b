/*
 * Forwards a tap on the get-more button, with the button itself, to the adapter's activity when
 * that activity implements OnGetMoreListener; only then does it pass the label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.widget.LoadingButton;

class GetMoreClickListener implements View.OnClickListener {
	final SimilarShopAdapter adapter;
	final LoadingButton button;

	GetMoreClickListener(SimilarShopAdapter adapter, LoadingButton button) {
		this.adapter = adapter;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		if (adapter.activity != null
				&& adapter.activity instanceof SimilarShopAdapter.OnGetMoreListener) {
			((SimilarShopAdapter.OnGetMoreListener) adapter.activity)
					.onMoreClick(button);
			TBS.d.a("查看更多");
		}
	}
}
