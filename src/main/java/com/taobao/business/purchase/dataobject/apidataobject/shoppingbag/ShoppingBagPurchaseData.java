/*
 * Top-level shopping-bag purchase model: trade groups, invalid-item groups, delivery address,
 * payment area, extension area, hidden trade key-value pairs and a check-code URL, all held in
 * public fields with no accessors.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_PayInfo;

import java.util.Map;

public class ShoppingBagPurchaseData {
    public TradeGroup[] tradeGroupArrays;
    public InvalidGroup[] invalidGroup;
    public DeliveryInfo address;
    public ChildInfo_PayInfo payInfo;
    public ChildInfo_ExtInfo extInfo;
    public Map<String,String> tradeHidden;
    public String checkCodeUrl;
}
