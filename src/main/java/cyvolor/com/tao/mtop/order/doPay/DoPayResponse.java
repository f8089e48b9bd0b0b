/*
 * Holds the DoPayData payload of a pay call; getData returns it typed as Object.
 */
package cyvolor.com.tao.mtop.order.doPay;

import android.taobao.apirequest.BaseOutDo;

/**
 * Mtop基础请求响应类 淘宝快速购买  服务端返回的所有内容未code msg data字段
 *
 */
public class DoPayResponse extends BaseOutDo {
	private DoPayData data;  
	
	public void setData (DoPayData data){
		this.data = data;
	}
	public Object getData() {
		return data;
	}

}
