/*
 * Response wrapper that stores the raw purchase data and returns it from the getData override as a
 * plain Object.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import android.taobao.apirequest.BaseOutDo;

public class ShoppingBagPurchaseRawResponse extends BaseOutDo{
private ShoppingBagPurchaseRawData data;

    public void setData(ShoppingBagPurchaseRawData data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
