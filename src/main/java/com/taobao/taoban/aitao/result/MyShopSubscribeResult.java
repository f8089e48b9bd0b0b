/*
 * Result bean for one page of followed shops, extending BaseInfo.
 */
package com.taobao.taoban.aitao.result;

import com.taobao.taoban.aitao.model.ShopSubscribeCell;
import com.taobao.taoban.model.BaseInfo;

import java.util.List;

/**
 * Plain holder of one page of followed shops; shopList stays null until set.
 */
public class MyShopSubscribeResult extends BaseInfo {
	private List<ShopSubscribeCell> shopList;//关注的店铺列表
	private boolean hasMore;//是否有后续的内容

	public List<ShopSubscribeCell> getShopList() {
		return shopList;
	}
	public void setShopList(List<ShopSubscribeCell> shopList) {
		this.shopList = shopList;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	/**
	 * hasMore defaults to false, so a result where it was never set reads as the last page.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
