/*
 * Parameters for the item snapshot query: an order id string and an archive flag, with a static
 * API name and version.
 */
package cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 查询宝贝快照详情的请求参数类
 * 
 */
public class GetItemDetaiSnapshotRequest implements IMTOPDataObject {
	
	
	public final static String version = "1.0";
    public final static String API_NAME = "mtop.wdetai.getItemDetailSnapshot";
    
    
    /***
     * 请求参数orderId
     */ 
    private String orderId;

    /***
     * 请求参数isArchive
     */  
    private boolean isArchive = false;

	/**
	 * The accessor is getIsArchive, not isArchive. The flag is false unless setIsArchive(true) is
	 * called.
	 */
	public boolean getIsArchive() {
		return isArchive;
	}

	public void setIsArchive(boolean isArchive) {
		this.isArchive = isArchive;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
