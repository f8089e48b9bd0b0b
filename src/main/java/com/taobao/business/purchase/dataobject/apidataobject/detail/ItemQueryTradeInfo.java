/*
 * Aggregates the areas of a trade-query result: delivery options, extension data, hidden data,
 * item info, payment, promotion and virtual-goods sections, an address-needed flag, and an error
 * code and message. Each area field has a constant whose value equals the field name, but the
 * error fields have none. The accessors store and return references directly, so the arrays and
 * objects passed in are not copied.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

public class ItemQueryTradeInfo {
    public static final String DELIVERLIST = "deliverList";
    private ChildInfo_DeliverList[] deliverList;
    public static final String EXTINFO = "extInfo";
    private ChildInfo_ExtInfo extInfo;
    public static final String HIDDEN = "hidden";
    private ChildInfo_Hidden hidden;
    public static final String ITEMINFO = "itemInfo";
    private ChildInfo_ItemInfo itemInfo;
    public static final String NEEDADDRESS = "needAddress";
    /**
     * The flag is kept as a string, not a boolean, so callers must compare its text themselves; it
     * is null until set.
     */
    private String needAddress;
    public static final String PAYINFO = "payInfo";
    private ChildInfo_PayInfo payInfo;
    public static final String PROMINFO = "promInfo";
    private ChildInfo_PromInfo promInfo;
    public static final String VIRTUALINFO = "virtualInfo";
    private ChildInfo_VirtualInfo virtualInfo;

    /**
     * Both error fields start null and change only through their setters; a result can carry them
     * alongside filled-in areas, since nothing here clears one when the other is set.
     */
    private String errInfo = null;
    private String errCode = null;

    public String getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(String needAddress) {
        this.needAddress = needAddress;
    }

    public ChildInfo_PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(ChildInfo_PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public ChildInfo_Hidden getHidden() {
        return hidden;
    }

    public void setHidden(ChildInfo_Hidden hidden) {
        this.hidden = hidden;
    }

    public ChildInfo_ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ChildInfo_ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public ChildInfo_PromInfo getPromInfo() {
        return promInfo;
    }

    public void setPromInfo(ChildInfo_PromInfo promInfo) {
        this.promInfo = promInfo;
    }

    public ChildInfo_ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ChildInfo_ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public ChildInfo_DeliverList[] getDeliverList() {
        return deliverList;
    }

    public void setDeliverList(ChildInfo_DeliverList[] deliverList) {
        this.deliverList = deliverList;
    }

    public ChildInfo_VirtualInfo getVirtualInfo() {
        return virtualInfo;
    }

    public void setVirtualInfo(ChildInfo_VirtualInfo virtualInfo) {
        this.virtualInfo = virtualInfo;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
}
