/*
 * Plugs the shop category request into BaseBusiness: the connector helper builds the URL and
 * parses the reply, and the parameter carries the seller id.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.CatInfoConnHelper;

/**
 * 店铺类目拉取业务类<br>
 * {@code  BaseBusiness}  拉取数据基础功能<br>
 * {@code  CatInfoConnHelper} 解析网络请求数据扩展类<br>
 */
public class CategoryBusiness extends BaseBusiness {
    
    @Override
    protected DLConnectorHelper createConnectHelp(){
        return new CatInfoConnHelper();
    }
    
    @Override
    protected Parameter createParam(){
        Parameter param = new Parameter();
        // Keyed by the helper's own constant, the same key its getApiUrl reads back.
        param.putParam(CatInfoConnHelper.REQ_SELLER_ID, mSellerId);
        return param;
    }
    
    public CategoryBusiness(Application context, String sellerid) {
        super(context, sellerid);
    }
    
}
