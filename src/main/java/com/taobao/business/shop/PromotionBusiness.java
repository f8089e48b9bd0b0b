/*
 * Plugs the shop promotion request into BaseBusiness: PromotionConnHelper handles the URL and the
 * parsing, and the parameter holds the seller id and a fixed count.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.PromotionConnHelper;

/**
 * 店铺促销信息拉取业务类<br>
 * {@code  BaseBusiness}  拉取数据基本功能<br>
 * {@code  PromotionConnHelper} 解析网络请求数据扩展类<br>
 */
public class PromotionBusiness extends BaseBusiness {
    
    @Override
    protected DLConnectorHelper createConnectHelp(){
        return new PromotionConnHelper();
    }
    
    @Override
    protected Parameter createParam(){
        Parameter param = new Parameter();
        param.putParam("sellerId", mSellerId);
        // Count is sent as the string "4", the number of promotions asked for.
        param.putParam("count", "4");//默认拉4个
        return param;
    }
    
    public PromotionBusiness(Application context, String sellerid) {
        super(context, sellerid);
    }
}
