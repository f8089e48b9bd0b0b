/*
 * Reads one API response envelope: the api and v names, the ret array of "KEY::VALUE" strings and
 * an optional data object. parse collects ret into a string array and hands it to parseResults,
 * which sets success, code and message from the count and keys of the well-formed tags. A JSON
 * error on any required field clears success, code and message, while api, version and data keep
 * whatever was assigned before the failure.
 */
package com.taobao.taoban.mytao.favorite.collect;

import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectResponse {
	/**
	 * 操作结果
	 */
	public boolean success = false;
	/**
	 * 错误码
	 */
	public String code = "";
	/**
	 * 服务器上附带内容
	 */
	public String message = "";

	public String api;
	public String version;
	public JSONObject data;

	/**
	 * Resets success first, so a result object reused for a second parse never keeps an earlier
	 * success when this response has no usable ret entries.
	 */
	public CollectResponse parse(JSONObject jsonObject) {
		success = false;
		try {
			api = jsonObject.getString("api");
			version = jsonObject.getString("v");
			JSONArray ret = jsonObject.getJSONArray("ret");
			int size = ret.length();
			List<String> ranTagList = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				ranTagList.add(ret.getString(i));
			}
			// Each ret entry is expected to look like "KEY::VALUE"; entries without "::" are
			// dropped in parseResults.
			String[] results = ranTagList
					.toArray(new String[ranTagList.size()]);
			parseResults(results);

			// optJSONObject gives null when data is absent or not an object, so data can be null
			// after a successful parse.
			data = jsonObject.optJSONObject("data");

		} catch (JSONException e) {
			e.printStackTrace();
			TBS.a_2.a(e);
			success = false;
			code = "";
			message = "";

		}
		return this;
	}

	/**
	 * With one tag, success is true only when the key is exactly "SUCCESS". With two tags, a FAIL
	 * tag followed by ERR_CODE gives code from the second value and message from the first. Any
	 * other count leaves the fields unchanged.
	 */
	public void parseResults(String[] results) {
		if (null != results && results.length > 0) {
			int size = results.length;
			List<Map<String, String>> ranTagList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < size; i++) {
				String tag = results[i];
				int pos = tag.indexOf("::");
				if (pos >= 0) {
					String key = tag.substring(0, pos);
					// Splits at the first "::" only, so "FAIL::a::b" gives key "FAIL" and value
					// "a::b".
					String value = tag.substring(pos + 2);
					Map<String, String> kv = new HashMap<String, String>();
					String key2 = new String(key);
					String value2 = new String(value);
					kv.put("KEY", key2);
					kv.put("VALUE", value2);
					ranTagList.add(kv);
				}
			}
			// Example: ["SUCCESS::ok", "noseparator"] leaves one tag, so success is true, code is
			// "SUCCESS" and message is "ok".
			if (ranTagList.size() == 1) {
				Map<String, String> rs = ranTagList.get(0);
				if ("SUCCESS".equals(rs.get("KEY"))) {
					success = true;
					code = rs.get("KEY");
					message = rs.get("VALUE");
				} else {
					// Any other single key, such as "FAIL::busy", gives success false with code
					// "FAIL" and message "busy".
					success = false;
					code = rs.get("KEY");
					message = rs.get("VALUE");
				}
			} else if (ranTagList.size() == 2) {
				// Example: ["FAIL::busy", "ERR_CODE::E1"] gives code "E1" and message "busy".
				Map<String, String> rs = ranTagList.get(0);
				Map<String, String> errCode = ranTagList.get(1);
				if ("FAIL".equals(rs.get("KEY"))
						&& "ERR_CODE".equals(errCode.get("KEY"))) {
					success = false;
					code = errCode.get("VALUE");
					message = rs.get("VALUE");
				} else {
					success = false;
					// An unrecognised pair reports the second tag as code and message.
					code = errCode.get("KEY");
					message = errCode.get("VALUE");
				}
			}
		}
	}

}
