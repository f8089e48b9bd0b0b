/*
 * Carries the OrderRateInfoData payload of a rating-info call; setData stores it and getData
 * returns it as Object.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.apirequest.BaseOutDo;

/**
 * Mtop淘宝评价初始化响应类
 */
public class GetOrderRateInfoResponse extends BaseOutDo{
	
private OrderRateInfoData taobaoOrderRateInfoData; 
	
	public void setData (OrderRateInfoData taobaoOrderRateInfoData){
		this.taobaoOrderRateInfoData = taobaoOrderRateInfoData;
	}
	
	public Object getData() {
		return taobaoOrderRateInfoData;
	}
}
