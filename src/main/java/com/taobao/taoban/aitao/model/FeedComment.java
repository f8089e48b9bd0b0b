package com.taobao.taoban.aitao.model;

/**
 * 后台交互的评论
 * 
 */
public class FeedComment{
	
	/**
	 * Values of type: 1 for a direct comment, 2 for a reply, which also fills replyToCommentId.
	 */
	public static final int TYPE_NOT_REPLY = 1;
	public static final int TYPE_REPLY = 2;

	// 发表该评论的用户id
	public long fromUserId;

	// 被回复人的用户id
	public long toUserId;

	// 发表该评论的用户Nick
	public String fromDisplayName;

	// 被回复人的用户Nick
	public String toDisplayName;

	// 评论内容
	public String content;

	// 发表该评论的用户淘宝头像 URL
	public String fromUserIconUrl;

	// 评论发表的时间
	public String timeStr;

	// 评论的id
	public long commentId;
	
	// 所属feed的id
	public long feedId;

	// 1：直接评论; 2:评论的回复
	public int type;

	// 如果是回复，填入被回复评论的commentId
	public long replyToCommentId;
	
	/**
	 * Both flags start false.
	 */
	public boolean isLocal = false;
	
	public boolean isLocalFailed = false;

}
