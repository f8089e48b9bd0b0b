/*
 * Asks for confirmation before deleting a comment: a tap on a row's delete button opens a dialog
 * whose confirm action is a DeleteConfirmListener holding that button.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.taoban.ui.dialog.BaseButtonDialog;

class DeleteClickListener implements View.OnClickListener {
	final FeedCommentAdapter adapter;

	DeleteClickListener(FeedCommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		BaseButtonDialog dlg = new BaseButtonDialog(adapter.context,
				new DeleteConfirmListener(this, view));
		dlg.setMessage("删除评论");
		dlg.show();
	}
}
