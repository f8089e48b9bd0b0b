/*
 * Holds only the seller id of the shop an item belongs to, as a Serializable object with a fixed
 * version id.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;

/**
 * 宝贝所属的店铺
 */
public class Shop implements IMTOPDataObject, Serializable {

	private static final long serialVersionUID = -3165038811621571408L;

	private String sellerId;

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
}
