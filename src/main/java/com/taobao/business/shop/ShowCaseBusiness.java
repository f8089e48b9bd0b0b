/*
 * Plugs the shop showcase request into BaseBusiness: ShowCaseConnHelper builds the URL and parses
 * the reply, and the parameter holds only the seller id under the key "sellerId".
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.ShowCaseConnHelper;

/**
 * 店铺橱窗信息拉取业务类<br>
 * {@code  BaseBusiness}  拉取数据基本功能<br>
 * {@code  ShowCaseConnHelper} 解析网络请求数据扩展类<br>
 */
public class ShowCaseBusiness extends BaseBusiness {
    
    
    @Override
    protected DLConnectorHelper createConnectHelp(){
        return new ShowCaseConnHelper();
    }
    
    @Override
    protected Parameter createParam(){
        Parameter param = new Parameter();
        param.putParam("sellerId", mSellerId);
        return param;
    }
    
    
    public ShowCaseBusiness(Application context, String sellerid) {
        super(context, sellerid);
    }
}
