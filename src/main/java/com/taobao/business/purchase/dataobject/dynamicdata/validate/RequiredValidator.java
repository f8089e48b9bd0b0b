/*
 * Rejects null or empty input only when required is "true" in any letter case; any other value,
 * including null, lets everything pass. Reports the type "requiredValid".
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class RequiredValidator implements InputFormatData.Ivalidator {
	/**
	 * 必填校验类型
	 */
	public static final String REQUIRED = "required";

	public static final String REQUIRED_VALUE = "true";

	private String required;

	/**
	 * Set only on failure and never reset, so it keeps the last failure's message.
	 */
	private String errString = null;

	public RequiredValidator() {
		super();
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	@Override
	public String getValidatorType() {
		return "requiredValid";
	}

	@Override
	public boolean isValidate(String strInput) {
		boolean result = true;
		if (REQUIRED_VALUE.equalsIgnoreCase(required)) {
			// A single space has length 1 and passes.
			if (null == strInput || strInput.length() == 0) {
				result = false;
				errString = "您好，该项不能为空";
			}
		}
		return result;
	}

	@Override
	public String getErrorString() {
		return errString;
	}

}
