package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;

/**
 * 下单页动态表单的一项; 子类由getDataType()给出自己的类型
 */
public abstract class IPurchaseDynamicData implements IQueryTradeDataFormat {
}
