/*
 * Accepts input only when the whole string matches the configured regexp, ignoring case, and
 * reports the type "regexValid" with a constant message.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import java.util.regex.Pattern;

public class RegexValidator implements InputFormatData.Ivalidator {
	/**
	 * 正则校验类型
	 */
	public static final String REGEXP = "regexp";

	private String regexp;

	public RegexValidator() {
		super();
	}

	public String getRegexp() {
		return regexp;
	}

	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	@Override
	public String getValidatorType() {
		return "regexValid";
	}

	@Override
	public boolean isValidate(String strInput) {
		// Compiled on every call; with "[a-z]+", "ABC" matches but "AB1" does not.
		Pattern pt = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
		return pt.matcher(strInput).matches();
	}

	@Override
	public String getErrorString() {
		return "格式错误";
	}

}
