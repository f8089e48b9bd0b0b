/*
 * Public fields for one item in a shop's details: URL, two prices, id, two start times and an
 * index.
 */
package com.taobao.taoban.model;

/**
 * @Description: 店铺详情中单个商品信息
 */
public class ShopAuctionInfo {
	public String url;
	public double price;
	public double promotedPrice;
	public long auctionId;
	public long promotedStartTime;
	public long presaleStartTime;
	public int index;
}
