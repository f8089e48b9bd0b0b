/*
 * Mutable bean for one shop row in the portal street list: seller identity, display fields,
 * counters and the shop's items, all exposed through plain getters and setters with no validation.
 * Every value except odd is stored exactly as received, and the class derives nothing from type,
 * the counts or items.
 */
package com.taobao.taoban.model;

import java.util.List;

/**
 * 我的街 店铺行: 上新/促销的店铺及其宝贝; 买家秀、活动、标题等行是它的子类
 */
public class PortalStreetShopInfo {
	private long sellerId;
	private String name;
	private String icon;
	/**
	 * "new" 上新 或 "promotion" 促销
	 */
	private String type;
	/**
	 * Both counters are stored independently; nothing here checks them against type.
	 */
	private int newArrivalCount;
	private int promotionCount;
	/**
	 * Kept as an already formatted string; nothing here parses it.
	 */
	private String lastUpdateTimeStr;
	/**
	 * Plain int with no range check; zero and negative values are stored as given.
	 */
	private int unReadCount;
	/**
	 * Null until set; the list is stored and returned by reference, so changes through either side
	 * are shared.
	 */
	private List<PortalStreetShopItem> items;
	/**
	 * 三个宝贝的店铺交替排列, 由列表设置, 不来自服务器
	 */
	private boolean odd;

	public long getSellerId() {
		return sellerId;
	}
	public void setSellerId(long sellerId) {
		this.sellerId = sellerId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNewArrivalCount() {
		return newArrivalCount;
	}
	public void setNewArrivalCount(int newArrivalCount) {
		this.newArrivalCount = newArrivalCount;
	}
	public int getPromotionCount() {
		return promotionCount;
	}
	public void setPromotionCount(int promotionCount) {
		this.promotionCount = promotionCount;
	}
	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}
	public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
		this.lastUpdateTimeStr = lastUpdateTimeStr;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	public List<PortalStreetShopItem> getItems() {
		return items;
	}
	public void setItems(List<PortalStreetShopItem> items) {
		this.items = items;
	}
	public boolean isOdd() {
		return odd;
	}
	public void setOdd(boolean odd) {
		this.odd = odd;
	}
}
