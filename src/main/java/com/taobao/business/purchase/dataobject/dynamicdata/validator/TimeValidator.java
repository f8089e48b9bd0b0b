/*
 * Checks input with the same strict yyyy-MM-dd parse as DateValidator under the type
 * "timeValidator", so a time of day after the date makes the input fail; ValidatorParser copies
 * the optional early, late and format keys into the setters.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class TimeValidator implements InputFormatData.Ivalidator {
	public static final String EARLY = "early";// 之前
	public static final String LATE = "late";// 之后
	public static final String FORMAT = "format";// 对输入时间格式的限制

	private String early;

	private String late;

	private String format;

	public String getEarly() {
		return early;
	}

	public void setEarly(String early) {
		this.early = early;
	}

	public String getLate() {
		return late;
	}

	public void setLate(String late) {
		this.late = late;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public String getValidatorType() {
		return "timeValidator";
	}

	@Override
	public boolean isValidate(String strInput) {
		// Built per call so no formatter parse state is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Strict mode rejects "2021-02-30" rather than rolling it over to March 2.
		sdf.setLenient(false);
		boolean result = true;
		try {
			// The parser is strict and the whole input must be consumed. A null
			// input throws and is reported as invalid.
			ParsePosition pos = new ParsePosition(0);
			if (sdf.parse(strInput, pos) == null || pos.getIndex() != strInput.length()) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	@Override
	public String getErrorString() {

		return "请输入正确的时间格式 YYYY-MM-dd";
	}
}
