/*
 * Retries sending a failed comment by running CommentSendTask on the comment that getView put in
 * the resend button's tag.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.model.FeedComment;

class ResendClickListener implements View.OnClickListener {
	final FeedCommentAdapter adapter;

	ResendClickListener(FeedCommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		TBS.d.a("重新发送");
		adapter.new CommentSendTask().execute(new FeedComment[]{(FeedComment) (view.getTag())});
	}
}
