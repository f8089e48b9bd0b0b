/*
 * Accepts input only when all of it matches regexp, ignoring case; ValidatorParser fills regexp
 * from the "regexp" key, and the type is "regexValid".
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import java.util.regex.Pattern;

public class RegexValidator implements InputFormatData.Ivalidator {
	public static final String REGEXP = "regexp";

	private String regexp;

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
		// Recompiled on each call; matches() spans the whole input, so "\d+" rejects "12a".
		Pattern pt = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
		return pt.matcher(strInput).matches();
	}

	@Override
	public String getErrorString() {
		return "格式错误";
	}

}
