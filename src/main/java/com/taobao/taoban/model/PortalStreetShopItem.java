/*
 * Holds one street shop item: url and price strings that start empty, plus an item id and two
 * start times kept as primitive longs that start at 0. The accessors for the longs use boxed Long,
 * so each getter autoboxes and never returns null.
 */
package com.taobao.taoban.model;

public class PortalStreetShopItem {
    private String url = "";
    private String price = "";
    private String promotedPrice = "";
    private long itemId;
    private long presaleStartTime;
    private long promotedStartTime;


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public String getPromotedPrice() {
        return promotedPrice;
    }


    public void setPromotedPrice(String promotedPrice) {
        this.promotedPrice = promotedPrice;
    }


    public Long getItemId() {
        return itemId;
    }


    /**
     * Unboxes the argument, so passing null throws NullPointerException; the same holds for the
     * other two Long setters.
     */
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }


    public Long getPresaleStartTime() {
        return presaleStartTime;
    }


    public void setPresaleStartTime(Long presaleStartTime) {
        this.presaleStartTime = presaleStartTime;
    }


    public Long getPromotedStartTime() {
        return promotedStartTime;
    }


    public void setPromotedStartTime(Long promotedStartTime) {
        this.promotedStartTime = promotedStartTime;
    }
}
