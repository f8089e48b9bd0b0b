/*
 * Handles a tap on a comment row in FeedCommentAdapter by scrolling the list to that row and then
 * handing the comment to the reply listener, when the context supplied one.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

class CommentRowClickListener implements View.OnClickListener {
	final FeedCommentAdapter adapter;

	CommentRowClickListener(FeedCommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		FeedCommentAdapter.CommentViewHolder holder = (FeedCommentAdapter.CommentViewHolder) view.getTag();
		int pos = adapter.comments.indexOf(holder.comment);
		adapter.listView.requestFocusFromTouch();
		// If the comment is no longer in the vector, indexOf gives -1 and the selection becomes
		// position 0.
		adapter.listView.setSelection(pos + 1);

		if (adapter.replyListener != null) {
			adapter.replyListener.onReply(holder.comment);
		}
	}
}
