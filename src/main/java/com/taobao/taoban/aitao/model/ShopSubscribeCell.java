/*
 * Plain bean for one followed shop: seller id, name, icon and aitao type, with one getter and one
 * setter per field and no checks. The fields keep Java defaults, 0 or null, until a setter runs.
 */
package com.taobao.taoban.aitao.model;

/**
 * One followed shop of the list from getShopListAndAitao.do; shown as one half of a row.
 */
public class ShopSubscribeCell {
    private long sellerId;
    private String name;
    private String icon;
    private int aitaoType;

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getAitaoType() {
        return aitaoType;
    }

    public void setAitaoType(int aitaoType) {
        this.aitaoType = aitaoType;
    }
}
