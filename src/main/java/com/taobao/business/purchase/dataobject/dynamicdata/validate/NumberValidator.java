/*
 * Checks that the input's character count lies between minNumber and maxNumber inclusive (type
 * "numberValid"); characters are not checked to be digits, and a failure stores a message naming
 * both bounds.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class NumberValidator implements InputFormatData.Ivalidator {
	/**
	 * 位数校验类型
	 */
	public static final String MINNUMBER = "minNumber";
	public static final String MAXNUMBER = "maxNumber";

	private String maxNumber;
	private String minNumber;

	/**
	 * Null until a check fails; not cleared on a later pass.
	 */
	private String errString = null;

	public NumberValidator() {
		super();
	}

	public String getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(String maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(String minNumber) {
		this.minNumber = minNumber;
	}

	@Override
	public String getValidatorType() {
		return "numberValid";
	}

	@Override
	public boolean isValidate(String strInput) {
		boolean result = true;
		// With min "2" and max "4", "123" passes while "1" and "12345" fail; null input fails
		// before either bound is parsed.
		if (null == strInput
				|| (strInput.length() < Integer.parseInt(minNumber) || strInput
						.length() > Integer.parseInt((maxNumber)))) {
			result = false;
			errString = String.format("您好，输入的数字个数请控制在%s到%s个以内", minNumber,
					maxNumber);
		}

		return result;
	}

	@Override
	public String getErrorString() {
		return errString;
	}
}
