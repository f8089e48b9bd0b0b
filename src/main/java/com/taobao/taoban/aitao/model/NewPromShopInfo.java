package com.taobao.taoban.aitao.model;

import java.util.List;

/**
 * One shop row of the new-product / promotion lists: the shop and up to a few of its items.
 * odd is set by the list, not by the server.
 */
public class NewPromShopInfo {
	private long sellerId;
	private String name;
	private String icon;
	private String type;//"new" 上新, 其他为促销
	private int newArrivalCount;//上新宝贝数
	private int promotionCount;//促销宝贝数
	private String lastUpdateTimeStr;//最近更新时间
	private int unReadCount;//未读数
	private List<NewPromotionPhoto> items;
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
	public List<NewPromotionPhoto> getItems() {
		return items;
	}
	public void setItems(List<NewPromotionPhoto> items) {
		this.items = items;
	}
	public boolean isOdd() {
		return odd;
	}
	public void setOdd(boolean odd) {
		this.odd = odd;
	}
}
