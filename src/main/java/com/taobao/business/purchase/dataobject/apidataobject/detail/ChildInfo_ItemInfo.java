/*
 * Holds the item-information area as plain strings: title, picture URL, seller nickname, price,
 * promotion price, quantity and SKU description, each paired with a constant whose value equals
 * its field name. The accessors only store and return values, with no parsing or checks.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

/**
 * 商品信息区域返回的数据
 */
public class ChildInfo_ItemInfo {
    public static final String PICURL = "picUrl";
    public static final String SELLERNICK = "sellerNick";  //商家昵称
    private String sellerNick;
    private String picUrl;
    public static final String PRICE = "price";
    /**
     * Price is text and nothing here parses it, so a caller doing arithmetic must convert it and
     * handle a null or malformed value.
     */
    private String price;
    public static final String PROMPRICE = "promPrice";
    private String promPrice;  //促销价格
    public static final String QUANTITY = "quantity";
    /**
     * Quantity is also kept as a string rather than a number, and starts null.
     */
    private String quantity;
    public static final String SKUDESC = "skuDesc";
    private String skuDesc;
    public static final String TITLE = "title";
    private String title;
    
    public String getPicUrl() {
        return picUrl;
    }
    
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    
    public String getPrice() {
        return price;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public String getPromPrice() {
        return promPrice;
    }
    
    public void setPromPrice(String promPrice) {
        this.promPrice = promPrice;
    }
    
    public String getQuantity() {
        return quantity;
    }
    
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    
    public String getSkuDesc() {
        return skuDesc;
    }
    
    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }
}
