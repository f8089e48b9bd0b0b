/*
 * Fetches order pages as its parent does, then removes orders whose operation names do not match
 * the filter keys. Each item's OrderItemData operation list is scanned, and an order is dropped
 * when none of its operation names is null or listed in mFilterKey. Orders without data or without
 * an operation list are always kept, and each removed order lowers the page's totalnum by one.
 */
package com.taobao.taoban.mytao.order.logic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

public class OrderDataSource extends MtopDataSourceImpl {

    /**
     * Operation names that let an order stay; when null, any operation name counts.
     */
    private String[] mFilterKey;
    
    public OrderDataSource(MTOPListConnectorHelper helper, Application application,
            ApiCacheGroup apiCacheGroup, ApiProperty apiProxy) {
        super(helper, application, apiCacheGroup, apiProxy);
    }
    
    public void setFilterKey(String[] key){
        mFilterKey = key;
    }

    @Override
    protected Object getRemoteData(Parameter param) {
        Object pageData = super.getRemoteData(param);
        // Filtering happens only for non-null results, after the parent has already recorded the
        // cache key.
        if(pageData != null){
            pageData = filterDataWithoutLogistic(pageData);
        }
        return pageData;
    }
    
    /**
     * Returns true when the name lets its order stay: a null name, a name in mFilterKey, or any
     * name when no keys are set.
     */
    private boolean shouldFilter(String s){
        boolean result = false;
        if(s == null){
            result = true;
        }else if(mFilterKey != null){
            int len = mFilterKey.length;
            for(int i = 0; i < len; i++){
                if(mFilterKey[i].equals(s)){
                    result = true;
                    break;
                }
            }
        }else{
            result = true;
        }
        return result;
    }
    
    private Object filterDataWithoutLogistic(Object pageData){
        PageDataObject pageDataObject = (PageDataObject)pageData;
        if(pageDataObject != null){
            ItemDataObject[] itemDataObjects = pageDataObject.data;
            if(itemDataObjects != null){
                ArrayList<ItemDataObject> itemArray = new ArrayList<ItemDataObject>(itemDataObjects.length);
                int len = itemDataObjects.length;
                for (int i = 0; i < len; i++) {
                    boolean filter = false;
                    OrderItemData itemData = (OrderItemData)itemDataObjects[i].getData();
                    if(itemData != null){
                        ArrayList<OrderOperateObject> operateDatas = itemData.getOrderOperate();
                        if(operateDatas != null){
                            // j stops at the first operation that lets the order stay; reaching
                            // the end means none did, which includes an empty list. Example: with
                            // keys {"A"}, an order with operations [B, A] is kept and one with [B]
                            // is dropped.
                            int j = 0;
                            for(; j < operateDatas.size(); j++){
                                if(shouldFilter(operateDatas.get(j).getName())){
                                    break;
                                }
                            }
                            if(j == operateDatas.size()){
                                filter = true;
                            }
                        }
                    }
                    if(!filter){
                        itemArray.add(itemDataObjects[i]); 
                    }else{
                        // Each dropped order also lowers the page's totalnum by one.
                        pageDataObject.totalnum--;
                    }
                } 
                // The kept orders replace data in place, in their original order.
                pageDataObject.data = itemArray.toArray(new ItemDataObject[itemArray.size()]);
            }
        }
        return pageDataObject;
    }
}
