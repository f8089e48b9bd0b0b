/*
 * fastjson target for a shop's item page. It maps status, itemsTotalCount and auctions onto its
 * fields, and the constructor starts shopItemList as an empty list.
 */
package com.taobao.taoban.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailResult {

	@JSONField(name = "status")
	public int status;
	@JSONField(name = "itemsTotalCount")
	public int shopItemTotal;
	@JSONField(name = "auctions")
	public List<ShopAuctionInfo> shopItemList;
	public boolean hasMore;
	
	public ShopDetailResult(){
		shopItemList = new ArrayList<ShopAuctionInfo>();
	}
}
