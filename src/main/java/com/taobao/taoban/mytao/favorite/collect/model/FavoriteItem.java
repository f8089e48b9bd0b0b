/*
 * Plain public-field record for one favorite entry, covering both item and shop cases; it has no
 * logic, and any field left unset keeps its Java default of zero, false or null.
 */
package com.taobao.taoban.mytao.favorite.collect.model;

/**
 * 收藏条目: 宝贝收藏(AuctionListBusiness)和店铺收藏(CollectListBusiness)共用
 */
public class FavoriteItem {

	/** 宝贝收藏为auctionId, 店铺收藏为collectInfoId; 隐藏/删除时按它识别 */
	public String id;
	public long itemId;
	public String title;
	public String picUrl;

	/** 宝贝: 原价, 促销价, 促销/上新开始前的剩余时间 */
	public float price;
	public float promotedPrice;
	public long promotedStartTime;
	public long presaleStartTime;

	/** 店铺: 收藏人数, 掌柜信息, 是否天猫 */
	public int collectorCount;
	public int sellerSum;
	public long ownerId;
	public String ownerNick;
	public boolean mall;
}
