/*
 * A titled trade group with an id, price text, its order groups and extension data.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

public class TradeGroup {
    public String groupId;
    public String groupTitle;
    public String groupPrice;
    public OrderGroup[] orderGroups;

    public ChildInfo_ExtInfo extInfo;
}
