/*
 * Pairs an array of SkuItem entries with an array of PropItem properties.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

public class Sku implements IMTOPDataObject {
	public SkuItem[] skus;

	public PropItem[] props;
}
