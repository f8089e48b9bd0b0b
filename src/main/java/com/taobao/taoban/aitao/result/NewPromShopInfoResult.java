/*
 * Holds one page of new-product and promotion shop entries on top of BaseInfo, with three unread
 * counts and a has-more flag. Each field is reached through a plain getter and setter with no
 * checks.
 */
package com.taobao.taoban.aitao.result;

import com.taobao.taoban.aitao.model.NewPromShopInfo;
import com.taobao.taoban.model.BaseInfo;

import java.util.List;

public class NewPromShopInfoResult extends BaseInfo{
	
	private int aitaoUnreadCount;//未读的爱逛数
	private int newUnreadCount;//新内容未读计数
	private int promotionUnreadCount;//优惠未读计数
	private boolean hasMore;//是否有后续的内容
	private List<NewPromShopInfo> shops;//新内容（新品和优惠）的feed列表


	
	public List<NewPromShopInfo> getShops() {
		return shops;
	}
	/**
	 * Stores the caller's list reference itself; shops stays null until this is called.
	 */
	public void setShops(List<NewPromShopInfo> shops) {
		this.shops = shops;
	}
	public int getAitaoUnreadCount() {
		return aitaoUnreadCount;
	}
	public void setAitaoUnreadCount(int aitaoUnreadCount) {
		this.aitaoUnreadCount = aitaoUnreadCount;
	}
	public int getNewUnreadCount() {
		return newUnreadCount;
	}
	public void setNewUnreadCount(int newUnreadCount) {
		this.newUnreadCount = newUnreadCount;
	}
	public int getPromotionUnreadCount() {
		return promotionUnreadCount;
	}
	public void setPromotionUnreadCount(int promotionUnreadCount) {
		this.promotionUnreadCount = promotionUnreadCount;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	
	

}
