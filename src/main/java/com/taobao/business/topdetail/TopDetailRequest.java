/*
 * Holds the parameters of the item query: method name, version 2.0, the item id and the requested
 * fields, which PcDetailBusiness sets to "desc".
 */
package com.taobao.business.topdetail;

import android.taobao.apirequest.top.ITopRequest;

public class TopDetailRequest implements ITopRequest {
	private String method = "taobao.item.get";
	
	private String v = "2.0";

	private String num_iid;
	private String fields;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}


}
