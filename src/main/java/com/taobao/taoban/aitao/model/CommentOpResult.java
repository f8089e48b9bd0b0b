/*
 * Result of a comment operation: new commentId, business status flag and error text.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;

/**
 * 发评论返回的结果
 * 
 */
public class CommentOpResult extends ApiResult2 {

	public long commentId;
	public boolean bizOpStatus;
	public String errorMsg;
}
