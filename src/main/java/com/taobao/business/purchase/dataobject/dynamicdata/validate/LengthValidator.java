/*
 * Rejects null input and input longer than maxLength, reporting the type "lengthValid"; a failing
 * check stores a message naming the limit for getErrorString.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class LengthValidator implements InputFormatData.Ivalidator {
	/**
	 * 长度校验类型
	 */
	public static final String MAXLENGTH = "maxLength";

	/**
	 * 最大长度
	 */
	private String maxLength;

	/**
	 * Stays null until a check fails and is not cleared by a later passing check.
	 */
	private String errorString = null;

	public LengthValidator() {
		super();
	}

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
		// Null input fails before maxLength is parsed; otherwise maxLength must parse as an int,
		// and with "5", "hello" passes while "hello!" fails.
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
