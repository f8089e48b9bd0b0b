/*
 * Holds one page of feed results on top of BaseInfo: the entries, three per-category unread
 * counts, a separate not-read number, the current page, a paging cursor and a has-more flag. Each
 * field is private and is reached only through a plain getter and setter that store and return
 * values with no checks.
 */
package com.taobao.taoban.aitao.result;

import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.model.BaseInfo;

import java.util.List;

public class FeedListResult extends BaseInfo{
	private int aitaoUnreadCount;//未读的爱逛数
	private int promotionUnreadCount;//未读优惠数
	private int newUnreadCount;//新内容未读计数
	private List<FeedInfo> feedList;
	private boolean hasMore;
	private int notReadNum;
	private int currentPage;
	/**
	 * cursor is null until setCursor is called.
	 */
	private String cursor;
	
	
	public String getCursor() {
		return cursor;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
	public int getAitaoUnreadCount() {
		return aitaoUnreadCount;
	}
	public void setAitaoUnreadCount(int aitaoUnreadCount) {
		this.aitaoUnreadCount = aitaoUnreadCount;
	}
	public int getPromotionUnreadCount() {
		return promotionUnreadCount;
	}
	public void setPromotionUnreadCount(int promotionUnreadCount) {
		this.promotionUnreadCount = promotionUnreadCount;
	}
	public int getNewUnreadCount() {
		return newUnreadCount;
	}
	public void setNewUnreadCount(int newUnreadCount) {
		this.newUnreadCount = newUnreadCount;
	}
	public List<FeedInfo> getFeedList() {
		return feedList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getFeedList.
	 */
	public void setFeedList(List<FeedInfo> feedList) {
		this.feedList = feedList;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public int getNotReadNum() {
		return notReadNum;
	}
	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	

}
