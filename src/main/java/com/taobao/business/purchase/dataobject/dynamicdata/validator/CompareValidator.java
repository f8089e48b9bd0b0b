/*
 * Stores a comparison target under "equalTo" and reports the type "compareValid"; the one-argument
 * check accepts every input, leaving equality to the two-argument overload.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class CompareValidator implements InputFormatData.Ivalidator {
	public static final String EQUALITO = "equalTo";

	private String equalTo;

	public String getEqualTo() {
		return equalTo;
	}

	public void setEqualTo(String equalTo) {
		this.equalTo = equalTo;
	}

	@Override
	public String getValidatorType() {
		return "compareValid";
	}

	@Override
	public boolean isValidate(String strInput) {
		return true;
	}

	@Override
	public String getErrorString() {
		return "内容输入不一致";
	}

	public boolean isValidate(String userInput, String equal) {

		// A null userInput yields false; a null equal throws NullPointerException.
		return equal.equals(userInput);
	}

}
