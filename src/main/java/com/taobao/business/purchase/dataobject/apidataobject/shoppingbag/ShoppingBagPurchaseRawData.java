/*
 * Raw response body: an untyped payload object and a type string.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

public class ShoppingBagPurchaseRawData {
public Object realData;
public String iType;
}
