/*
 * One item row in a shopping-bag order: title, SKU, special, original and tag prices, quantity,
 * maximum amount, shop name and extension data.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

public class ItemCell {
public String title;
public String sku;
public String sPrice;// 特价
public String oPrice;// 原价
public String tPrice;// 标签价
public String quantity;
public String maxAmount;
public String shopName;// 商家名
public ChildInfo_ExtInfo extInfo;
}
