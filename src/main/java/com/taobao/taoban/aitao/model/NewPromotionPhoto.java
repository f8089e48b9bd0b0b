package com.taobao.taoban.aitao.model;

/**
 * One item picture of a NewPromShopInfo row, with its prices and start times.
 */
public class NewPromotionPhoto {
	private long itemId;
	private String url;
	private String price;
	private String promotedPrice;
	private long presaleStartTime;//预售开始时间
	private long promotedStartTime;//促销开始时间

	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPromotedPrice() {
		return promotedPrice;
	}
	public void setPromotedPrice(String promotedPrice) {
		this.promotedPrice = promotedPrice;
	}
	public long getPresaleStartTime() {
		return presaleStartTime;
	}
	public void setPresaleStartTime(long presaleStartTime) {
		this.presaleStartTime = presaleStartTime;
	}
	public long getPromotedStartTime() {
		return promotedStartTime;
	}
	public void setPromotedStartTime(long promotedStartTime) {
		this.promotedStartTime = promotedStartTime;
	}
}
