/*
 * Groups items that cannot be bought under their shop and seller, each item recording title, SKU,
 * quantity, price and reason as strings.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

public class InvalidGroup {
public String shopName;
public String sellerName;
public InvalidIntem[] invalidItems; 

public static class InvalidIntem{
    public String title;
    public String sku;
    public String quantity;
    public String price;
    public String reason;
}
}
