/*
 * Checks that the input's length lies between minNumber and maxNumber inclusive, both read from
 * JSON by ValidatorParser, and reports the type "numberValid"; characters are not checked to be
 * digits.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class NumberValidator implements InputFormatData.Ivalidator {
	public static final String MINNUMBER = "minNumber";
	public static final String MAXNUMBER = "maxNumber";

	private String maxNumber;
	private String minNumber;

	/**
	 * Set only when a check fails and kept through later passing checks.
	 */
	private String errString = null;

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
		// With min "6" and max "6", "123456" passes and "12345" fails; null fails before the
		// bounds are parsed.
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
