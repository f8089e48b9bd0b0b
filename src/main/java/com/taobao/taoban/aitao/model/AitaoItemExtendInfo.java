/*
 * Price, promotion and presale timing and favorite flag for one auction, carried alongside the
 * ApiResult2 response fields.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;

public class AitaoItemExtendInfo extends ApiResult2 {
	
	public long auctionId;
	// 原价
	public float originalPrice;
	// 现价
	public float price;
	// 促销价
	public float promotedPrice;
	// 促销开始时间
	public long promotedStartTime;
	// 预售开始时间
	public long presaleStartTime;
	// 是否收藏
	public boolean favorite;
}
