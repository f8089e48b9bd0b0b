/*
 * Carries parameters for the bag-list query, with the same sid and filterCItem fields as the
 * quantity request but its own API name.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class QueryBagListRequest implements IMTOPDataObject {
	public static final String API_NAME = "mtop.trade.queryBagList";
	public static final String version = "*";
	public static final boolean NEED_ECODE = true;

	private String sid;
	/**
	 * Defaults to false unless set.
	 */
	private boolean filterCItem;

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public boolean getFilterCItem() {
		return this.filterCItem;
	}

	public void setFilterCItem(boolean filterCItem) {
		this.filterCItem = filterCItem;
	}

}
