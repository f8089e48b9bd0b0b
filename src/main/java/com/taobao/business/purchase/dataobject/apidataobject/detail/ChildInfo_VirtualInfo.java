/*
 * Wraps the extra area for virtual goods as one array of dynamic-data entries, stored and returned
 * by reference; it is null until set.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * 虚拟商品附加区域返回的数据
 */
public class ChildInfo_VirtualInfo {
    
    private IPurchaseDynamicData[] data;
    
    public IPurchaseDynamicData[] getData() {
        return data;
    }
    
    public void setData(IPurchaseDynamicData[] data) {
        this.data = data;
    }
}
