/*
 * Groups a shop's outline result with its hot, new and cu auction results, plus an integer type.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.model.ShopDetailResult;

public class AitaoShopDetailInfo{
	
	public AitaoResult<AitaoShopDetailOutline> outlineInfo;
	public ShopDetailResult hotAuctionResult;
	public ShopDetailResult newAuctionResult;
	public ShopDetailResult cuAuctionResult;
    public int type;
	
}
