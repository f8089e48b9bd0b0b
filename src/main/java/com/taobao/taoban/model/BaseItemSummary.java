/*
 * Holds a listed item's original price, its discounted price and the URL its feed entry opens.
 */
package com.taobao.taoban.model;

/**
 * 商品列表中的item信息，商品的摘要信息(标题、标签、主图)，商品的SKU信息（价格、SKU)
 */
public class BaseItemSummary {
    public double reservePrice; // 商品价格（商品原价|不带优惠活动）
    public double discountPrice; // 商品价格（商品活动价|优惠后的价格）
    public String itemUrl; // 商品的Feed流跳转URL
}
