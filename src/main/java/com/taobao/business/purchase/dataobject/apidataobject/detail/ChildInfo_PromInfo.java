/*
 * Wraps the promotion area as one array of dynamic-data entries, stored and returned by reference;
 * it is null until setData is called.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * 优惠方式区域返回的数据
 */
public class ChildInfo_PromInfo {
    
    private IPurchaseDynamicData[] data;
    
    public IPurchaseDynamicData[] getData() {
        return data;
    }
    
    public void setData(IPurchaseDynamicData[] data) {
        this.data = data;
    }
}
