/*
 * Holds one picture in a feed: its URL, link, shape, size and tab type, and for item pictures the
 * item id, price, promotion price and presale and promotion start times. Apart from the public
 * clickable flag, every field is private behind plain getters and setters that store and return
 * values unchanged. Static getters return the three TYPE constants.
 */
package com.taobao.taoban.aitao.model;

import java.io.Serializable;

public class PhotoLink implements Serializable {
    /**
     * Public and defaulting to true, so a new PhotoLink counts as clickable until a caller clears
     * it.
     */
    public boolean clickable = true;

    /**
     * A fixed serialVersionUID lets PhotoLink travel inside a serialized FeedInfo picture list.
     */
    private static final long serialVersionUID = 1L;
    private String picUrl;
    private String picLink;
    private int picShape;
    private long itemId;
    /**
     * Both prices are kept as strings exactly as given, with no numeric parsing here.
     */
    private String price;
    private String promPrice;
    private boolean item;
    private long presaleStartTime;
    private long promotedStartTime;

    public long getPromotedStartTime() {
        return promotedStartTime;
    }

    public void setPromotedStartTime(long promotedStartTime) {
        this.promotedStartTime = promotedStartTime;
    }

    /**
     * Width and height stay 0 until set.
     */
    private int width;
    private int height;

    /**
     * tabType holds one of TYPE_BANNER 0, TYPE_PIC 1 or TYPE_ITEM 2; the setter does not check the
     * range.
     */
    private int tabType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public int getPicShape() {
        return picShape;
    }

    public void setPicShape(int picShape) {
        this.picShape = picShape;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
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

    public boolean isItem() {
        return item;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public long getPresaleStartTime() {
        return presaleStartTime;
    }

    public void setPresaleStartTime(long presaleStartTime) {
        this.presaleStartTime = presaleStartTime;
    }

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_PIC   = 1;
    public static final int TYPE_ITEM     = 2;

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Explicit no-arg constructor; all fields keep their defaults.
     */
    public PhotoLink(){
    }

    /**
     * Returns the constant for code that reads it through a method rather than the field.
     */
    public static int getTypeBanner() {
        return TYPE_BANNER;
    }

    public static int getTypePic() {
        return TYPE_PIC;
    }

    public static int getTypeItem() {
        return TYPE_ITEM;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
