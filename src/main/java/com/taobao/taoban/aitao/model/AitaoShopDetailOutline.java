/*
 * Holds one shop's outline: identity, location, title, about text, logo, subscriber count, seller
 * id and rate, three paired score and average fields, and a seller type. All fields are public and
 * set directly, with no parsing or checks here.
 */
package com.taobao.taoban.aitao.model;

/**
 * 情感动态界面：个人用户信息 的数据
 * 
 */
public class AitaoShopDetailOutline{

	/**
	 * These static ints give type values 0, 2 and 3; no constant here names 1.
	 */
	public static int TYPE_NOT_SELLER_ACCOUNT = 0;
	public static int TYPE_OFFICIAL_ACCOUNT = 2;
	public static int TYPE_AITAO_SELLER_ACCOUT = 3;
	
	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	public Boolean isCurrentUserSubscribe;
	
	public long shopId;
	
	public String location;
	
	public String title;
	
	public String about;
	
	// 订阅数
	public int subscribeNumber;
	
	public String logoUrl;
	
	public long sellerId;
	
	/**
	 * 卖家等级，不是买家等级
	 */
	public int sellerRate;
	
	public double msxf;
	
	public double fhsd;
	
	public double fwtd;
	
	public double msxfAvg;
	
	public double fhsdAvg;
	
	public double fwtdAvg;
	
	/*
	 * 商家类型，淘宝商家、官方商家、淘帮手自己
	 */
	public int type;
}
