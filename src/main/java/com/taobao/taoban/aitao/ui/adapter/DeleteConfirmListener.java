/*
 * Runs CommentDeleteTask for the comment tagged on a row's delete button once the dialog is
 * confirmed.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.model.FeedComment;

class DeleteConfirmListener implements View.OnClickListener {
	final DeleteClickListener deleteClick;
	final View view;

	DeleteConfirmListener(DeleteClickListener deleteClick, View view) {
		this.deleteClick = deleteClick;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		TBS.d.a("删除");
		// The field view is the row's delete button, not the onClick parameter; its tag, set by
		// getView to the row's comment, is read at confirm time.
		deleteClick.adapter.new CommentDeleteTask()
                .execute(new FeedComment[]{(FeedComment) (this.view.getTag())});
	}
}
