/*
 * Holds a comparison target under the "equalTo" key and reports the type "compareValid"; the
 * interface's one-argument check accepts any input, so equality is decided only through the
 * two-argument overload.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class CompareValidator implements InputFormatData.Ivalidator {
	/**
	 * 比较校验类型
	 */
	public static final String EQUALITO = "equalTo";

	/**
	 * 用来比较的值
	 */
	private String equalTo;

	public CompareValidator() {
		super();
	}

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

		// Calling equals on equal means a null userInput yields false, while a null equal throws.
		return equal.equals(userInput);
	}

}
