/*
 * Public fields for a shop's header: ids, name, icon, two unread counts, a subscribe flag, and
 * three rating doubles (msxf, fwtd, fhsd), each paired with an Average field.
 */
package com.taobao.taoban.model;

/**
 * @Description: 店铺详情中店铺信息
 */
public class ShopDetailInfo {
	public long shopId;
	public long sellerId;
	public String name;
	public int unreadNewCount;
	public int unreadPromotionCount;
	public String icon;
	public double msxf;
	public double fwtd;
	public double fwtdAverage;
	public double fhsd;
	public double fhsdAverage;
	public double msxfAverage;
	public boolean subscribe;
}
