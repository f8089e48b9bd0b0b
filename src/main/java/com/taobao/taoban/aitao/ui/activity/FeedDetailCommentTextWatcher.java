/*
 * Watches the comment input. The two change callbacks only log the counts. After each edit, the
 * activity updates its comment count hint from the full Editable.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.taobao.taoban.util.Logger;

class FeedDetailCommentTextWatcher implements TextWatcher {
	final FeedDetailActivity activity;
	
	FeedDetailCommentTextWatcher(FeedDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		Logger.log(activity.TAG, "before:"+count);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		Logger.log(activity.TAG, "after:"+count);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.updateCommentCountHint(editable);
	}
}
