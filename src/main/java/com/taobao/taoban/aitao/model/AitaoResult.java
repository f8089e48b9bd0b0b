package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;

/**
 * 和后台交互的情感动态接口返回数据的封装
 * 
 */
public class AitaoResult<T> extends ApiResult2 {
	// 详细内容
	public T object;
	// 游标，用来分页，类似page这个概念
	public String cursor;
	// 是否还有更多记录
	public boolean hasMore;
}
