/*
 * One order within a trade group: its id, insure type, extension data and item rows.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

public class OrderGroup {
public String orderId;
public String insureType;
public ChildInfo_ExtInfo extInfo;
public ItemCell[] itemCells;

}
