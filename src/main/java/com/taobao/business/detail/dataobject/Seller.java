/*
 * Holds seller details as public strings, with a nested Credit object and an array of EvaluateItem
 * entries, all starting null.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * @ClassName: Seller
 * @Description: 卖家信息
 */
public class Seller implements IMTOPDataObject {
	public String nick;
	public String type;
	public String phone;
	public String shopTitle;
	public String location;
	public String certify;
	public String mobile;
	public Credit credit;
	public String goodRatePercentage;
	public String userRegDate;
	public EvaluateItem[] evaluateInfo;
	public String userNumId;
}
