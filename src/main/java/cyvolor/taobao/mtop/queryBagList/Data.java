/*
 * Top-level bag-list payload that wraps one BagList and is Serializable, so every object it
 * reaches must also be serializable for that to succeed.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * 
 * 用于标示相应的json对象
 */
public class Data implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = -1006572049327375475L;
	private BagList bagList;

	public BagList getBagList() {
		return bagList;
	}

	public void setBagList(BagList bagList) {
		this.bagList = bagList;
	}

}
