/*
 * Turns a JSON array of validator specs into Ivalidator instances from this package. Each
 * element's "type" string, matching a validator's getValidatorType value, selects one parseX
 * factory, which creates the validator and copies into its setters, as strings, only the keys
 * present in the object. The result has the same length and order as the input, and an element
 * with an unknown type leaves its slot null, so callers must skip nulls.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorParser {

	/**
	 * A missing "type" key or an element that is not an object throws JSONException and aborts the
	 * whole parse. Example: [{"type":"lengthValid","maxLength":"10"},{"type":"x"}] yields a
	 * LengthValidator with maxLength "10" followed by null.
	 */
	public static InputFormatData.Ivalidator[] parseValidators(JSONArray jsonArray)
			throws JSONException {
		int len = jsonArray.length();
		InputFormatData.Ivalidator[] ivs = new InputFormatData.Ivalidator[len];
		for (int i = 0; i < len; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			String type = jo.getString("type");
			InputFormatData.Ivalidator iv = null;
			if ("compareValid".equals(type)) {
				iv = parseCompare(jo);
			} else if ("dateValidator".equals(type)) {
				iv = parseDate(jo);
			} else if ("lengthValid".equals(type)) {
				iv = parseLength(jo);
			} else if ("numberValid".equals(type)) {
				iv = parseNumber(jo);
			} else if ("regexValid".equals(type)) {
				iv = parseRegex(jo);
			} else if ("requiredValid".equals(type)) {
				iv = parseRequired(jo);
			} else if ("timeValidator".equals(type)) {
				iv = parseTime(jo);
			}
			if (iv != null) {
				ivs[i] = iv;
			}
		}
		return ivs;
	}

	public static InputFormatData.Ivalidator parseCompare(JSONObject jsonObject)
			throws JSONException {
		CompareValidator cv = new CompareValidator();
		// Without "equalTo" the target stays null, since has() guards every copy.
		if (jsonObject.has("equalTo")) {
			cv.setEqualTo(jsonObject.getString("equalTo"));
		}
		return cv;
	}

	public static InputFormatData.Ivalidator parseDate(JSONObject jsonObject)
			throws JSONException {
		DateValidator dv = new DateValidator();
		if (jsonObject.has("early")) {
			dv.setEarly(jsonObject.getString("early"));
		}
		if (jsonObject.has("late")) {
			dv.setLate(jsonObject.getString("late"));
		}
		if (jsonObject.has("format")) {
			dv.setFormat(jsonObject.getString("format"));
		}
		return dv;
	}

	public static InputFormatData.Ivalidator parseLength(JSONObject jsonObject)
			throws JSONException {
		LengthValidator lv = new LengthValidator();
		if (jsonObject.has("maxLength")) {
			lv.setMaxLength(jsonObject.getString("maxLength"));
		}
		return lv;
	}

	/**
	 * Each bound is optional on its own; a missing one stays null until the validator reads it.
	 */
	public static InputFormatData.Ivalidator parseNumber(JSONObject jsonObject)
			throws JSONException {
		NumberValidator nv = new NumberValidator();
		if (jsonObject.has("maxNumber")) {
			nv.setMaxNumber(jsonObject.getString("maxNumber"));
		}
		if (jsonObject.has("minNumber")) {
			nv.setMinNumber(jsonObject.getString("minNumber"));
		}
		return nv;

	}

	public static InputFormatData.Ivalidator parseRegex(JSONObject jsonObject)
			throws JSONException {
		RegexValidator rv = new RegexValidator();
		if (jsonObject.has("regexp")) {
			rv.setRegexp(jsonObject.getString("regexp"));
		}
		return rv;
	}

	public static InputFormatData.Ivalidator parseRequired(JSONObject jsonObject)
			throws JSONException {
		RequiredValidator rv = new RequiredValidator();
		// The value is stored as given; only "true" in any letter case later makes the field
		// required.
		if (jsonObject.has("required")) {
			rv.setRequired(jsonObject.getString("required"));
		}
		return rv;
	}

	public static InputFormatData.Ivalidator parseTime(JSONObject jsonObject)
			throws JSONException {
		TimeValidator tv = new TimeValidator();
		if (jsonObject.has("early")) {
			tv.setEarly(jsonObject.getString("early"));
		}
		if (jsonObject.has("late")) {
			tv.setLate(jsonObject.getString("late"));
		}
		if (jsonObject.has("format")) {
			tv.setFormat(jsonObject.getString("format"));
		}
		return tv;
	}
}
