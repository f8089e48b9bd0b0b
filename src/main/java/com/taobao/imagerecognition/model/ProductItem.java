/*
 * Serializable tree node: similarItems holds more ProductItem objects, so serializing one item
 * writes its whole list too. The price stays text, and the list may be null.
 */
package com.taobao.imagerecognition.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索到的商品(图书): 宝贝及其相似宝贝
 */
public class ProductItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String auctionName;
	public String shopName;
	public String price;
	public String imgPath;
	public List<ProductItem> similarItems;

	public long getId() {
		return id;
	}

	public String getAuctionName() {
		return auctionName;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPrice() {
		return price;
	}

	public String getImgPath() {
		return imgPath;
	}

	public List<ProductItem> getSimilarItems() {
		return similarItems;
	}
}
