/*
 * Adds an index for the portal page to the buyer-show list. The index is reached only through its
 * getter and setter and is not written by the inherited writeToParcel.
 */
package com.taobao.taoban.model;

/**
 * 门户页面淘宝秀buyershow数据
 *
 */
public class BuyerShowDOListForPortal extends BuyerShowDOList{

    private int buyershowPortalIndex;

    public int getBuyershowPortalIndex() {
        return buyershowPortalIndex;
    }

    public void setBuyershowPortalIndex(int index) {
        this.buyershowPortalIndex = index;
    }

}
