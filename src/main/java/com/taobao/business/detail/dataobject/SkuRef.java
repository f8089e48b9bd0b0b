/*
 * Maps refKey to a list of string values; refKey starts empty, and refValue starts null.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

/**
 * 
 * @ClassName: SkuRef
 * @Description: 映射关系
 */
public class SkuRef implements IMTOPDataObject {
	public String refKey = "";

	public ArrayList<String> refValue = null;
}
