/*
 * Holds one review row as public string fields; it extends ItemDataObject so list data logic can
 * hold it as an item.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;
import android.taobao.datalogic.ItemDataObject;

public class CommentItem extends ItemDataObject implements IMTOPDataObject {

	public String rateType;
	public String content;
	public String buyerRank;
	public String buyerID;
	public String date;
	public String buyerNick;
	public String reply;
	public String annoy;
	public String sku;

}
