/*
 * Rejects null input and input longer than maxLength, which ValidatorParser sets from the JSON key
 * of the same name; a failure stores a message naming the limit.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class LengthValidator implements InputFormatData.Ivalidator {
	public static final String MAXLENGTH = "maxLength";

	private String maxLength;

	private String errorString = null;

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public String getValidatorType() {
		return "lengthValid";
	}

	@Override
	public boolean isValidate(String strInput) {
		boolean result = true;
		// maxLength must parse as an int; with "3", "abc" passes and "abcd" fails.
		if (null == strInput || strInput.length() > Integer.parseInt(maxLength)) {
			result = false;
			errorString = String.format("对不起，输入字符长度必须控制在%s个以内",
					maxLength);
		}

		return result;
	}

	@Override
	public String getErrorString() {
		return errorString;
	}
}
