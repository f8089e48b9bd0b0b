/*
 * Holds one page of feed comments with total count, page number and more-pages flag.
 */
package com.taobao.taoban.aitao.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taoban.data.ApiResult2;

import java.util.List;

/**
 * 后台的feed评论列表
 * 
 */
public class FeedCommentList extends ApiResult2 {
	
	/**
	 * fastjson reads and writes this list under the key "aitaoCommentList", not the field name.
	 */
	@JSONField(name = "aitaoCommentList")
	public List<FeedComment> feedCommentList;
	public int count;
	public int currentPage;
	public boolean hasMore;
}
