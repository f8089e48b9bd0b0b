package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;

/**
 * 下单页动态表单的一项: key为提交时的字段名, name为显示名, featureType为feature里的type;
 * 子类由getDataType()给出自己的类型
 */
public abstract class IPurchaseDynamicData implements IQueryTradeDataFormat {
    private String key;
    private String name;
    public String featureType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
