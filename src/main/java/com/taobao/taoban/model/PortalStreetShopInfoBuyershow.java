/*
 * Plain data holder for one kind of PortalStreetShopInfo row, carrying three image URL strings and
 * a BuyerShowDOList; every field starts as null and each setter stores its value as given, without
 * checks.
 */
package com.taobao.taoban.model;

/**
 * 我的街 买家秀行: 三张图片和整个买家秀列表
 */
public class PortalStreetShopInfoBuyershow extends PortalStreetShopInfo {
	private String url1;
	private String url2;
	private String url3;
	private BuyerShowDOList list;

	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	public String getUrl2() {
		return url2;
	}
	public void setUrl2(String url2) {
		this.url2 = url2;
	}
	public String getUrl3() {
		return url3;
	}
	public void setUrl3(String url3) {
		this.url3 = url3;
	}
	public BuyerShowDOList getList() {
		return list;
	}
	public void setList(BuyerShowDOList list) {
		this.list = list;
	}
}
