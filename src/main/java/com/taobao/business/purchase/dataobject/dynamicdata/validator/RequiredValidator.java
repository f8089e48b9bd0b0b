/*
 * Rejects null or empty input only when required, copied from JSON by ValidatorParser, equals
 * "true" ignoring case; otherwise every input passes. Reports the type "requiredValid".
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class RequiredValidator implements InputFormatData.Ivalidator {
	public static final String REQUIRED = "required";
	public static final String REQUIRED_VALUE = "true";

	private String required;

	/**
	 * Holds the message of the last failure; never cleared.
	 */
	private String errString = null;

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
			// Whitespace-only input such as " " passes.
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
