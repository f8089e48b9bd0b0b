/*
 * Holds buy and cart support flags plus url and tag strings as public fields.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * @ClassName: Trade
 * @Description: 交易
 */
public class Trade implements IMTOPDataObject {
	public boolean buySupport;
	public boolean cartSupport;
	public String url;
	public String tag;
}
