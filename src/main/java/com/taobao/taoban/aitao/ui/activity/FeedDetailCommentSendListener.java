/*
 * Sends a comment on a feed. It checks the input, builds a FeedComment for the current user, shows
 * it in the fragment at once, clears the input and scrolls the list to the top, and then uploads
 * it with a CommentSendTask. The comment becomes a reply when the activity's replying flag is set,
 * taking its recipient from replyTarget.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.model.FeedComment;
import com.taobao.taoban.aitao.ui.adapter.FeedCommentAdapter;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.InputMethodHelper;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

class FeedDetailCommentSendListener implements android.view.View.OnClickListener {

	final FeedDetailActivity activity;
	
	FeedDetailCommentSendListener(FeedDetailActivity activity) {
		this.activity =  activity;
	}

	@Override
	public void onClick(View v) {
		
		// Newlines and carriage returns become spaces, so "hi\nthere" is sent as "hi there".
		String text = StringUtil.trimOrNull(activity.commentInput.getEditableText().toString()).replaceAll("\n|\r", " ");
		
		// Input that is empty after trimming only shows a prompt toast and sends nothing.
		if (StringUtil.isEmpty(text)) {
			ViewUtil.showToast(activity.getActivity(), "亲，说点什么吧");
			return;
		}
		
		TBS.d.a("发布评论");
		
		User loginUser = TaobanApplication.getCurrentUser();
		FeedComment comment = new FeedComment();
		comment.fromUserIconUrl = loginUser.avatar;
		comment.fromDisplayName = loginUser.userNick;
		// The time text and isLocal are set here because the comment is displayed before the send
		// task runs.
		comment.timeStr = "刚刚";
		comment.isLocal = true;
		comment.fromUserId = Long.parseLong(loginUser.userId);
		comment.feedId = activity.feedInfo.getFeedId();
		// A reply sets type 2, copies the target's user id, comment id and display name, and puts
		// a reply prefix with that name in front of the text.
		if (activity.replying) {
			// reply comment
			comment.type = 2;
			comment.toUserId = activity.replyTarget.fromUserId;
			comment.replyToCommentId =activity.replyTarget.commentId;
			comment.toDisplayName =  activity.replyTarget.fromDisplayName;
			comment.content = "回复@" + comment.toDisplayName + ":" + text;
		} else {
		    comment.content = text;
		}
		
		// The comment is added before the task starts, so it appears without waiting for the
		// network.
		activity.feedFragment.addComment(comment);
		
		activity.commentInput.getEditableText().clear();
		InputMethodHelper.hideSoftInput(v);
		((FeedCommentAdapter) activity.feedFragment.adapter).listView.requestFocusFromTouch();
		((FeedCommentAdapter) activity.feedFragment.adapter).listView.setSelection(0);
		
		activity.new CommentSendTask().execute(comment);
	}
}
