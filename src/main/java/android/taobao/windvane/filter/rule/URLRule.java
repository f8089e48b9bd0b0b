/*
 * Parses a rule configuration response into a global lock flag and a list of RuleData entries.
 * Each entry pairs a target code with a URL pattern, a rule type and two parameter maps. All
 * parsing happens once in the constructor. If the response is not reported as successful, the rule
 * list stays null, which lets callers tell a failed parse from an empty rule set. The expired flag
 * changes only through its setter.
 */
package android.taobao.windvane.filter.rule;

import android.taobao.windvane.connect.mtop.ApiResponse;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class URLRule {

	private boolean expired = false;
	/**
	 * Only the value 1 counts as locked in isLock; any other value, including 0, leaves the rules
	 * active.
	 */
	private int lock = 0;
	private List<RuleData> ruleList = null;

	public URLRule(String result) throws JSONException {
		ApiResponse apiResponse = new ApiResponse();
		if (apiResponse.parseResult(result).success) {
			ruleList = new ArrayList<URLRule.RuleData>();
			JSONObject data = apiResponse.data;
			// 总开关
			lock = data.getInt("lock");
			if (data.has("rules")) {
				JSONArray rules = data.getJSONArray("rules");
				JSONObject ruleItem;
				for (int i = 0; i < rules.length(); i++) {
					ruleItem = (JSONObject) rules.get(i);
					RuleData rdata = new URLRule.RuleData();
					rdata.setTarget(ruleItem.getInt("target"));
					rdata.setPattern(ruleItem.getString("pattern"));
					// optInt gives 0 when "rutype" is absent, so such rules are handled by the
					// parser as index-based regex rules.
					rdata.setRutype(ruleItem.optInt("rutype"));

					String indexpStr = ruleItem.optString("indexp");
					// "indexp" holds comma-separated "name:group" pairs, so "id:1,q:2" maps id to
					// 1 and q to 2. Pairs without exactly one colon, or whose group is not all
					// digits, are skipped.
					String[] indexps = indexpStr.split(",");
					String[] indexp;
					for (String index : indexps) {
						indexp = index.split(":");
						if (indexp.length == 2
								&& TextUtils.isDigitsOnly(indexp[1].trim())) {
							rdata.addIndexp(indexp[0].trim(),
									Integer.parseInt(indexp[1].trim()));
						}
					}

					String namepStr = ruleItem.optString("namep");
					String[] namep = namepStr.split(",");
					String[] nameps;
					for (String name : namep) {
						nameps = name.split(":");
						if (nameps.length == 2) {
							// Pairs are stored reversed, so "id:itemId" is put as itemId to id.
							// The map key is the URL parameter to read, and the value is the name
							// it is stored under.
							rdata.addNamep(nameps[1].trim(), nameps[0].trim());
						}
					}
					ruleList.add(rdata);
				}
			}
		}
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isLock() {
		return lock == 1;
	}

	public List<RuleData> getRuleList() {
		return ruleList;
	}

	public class RuleData {
		private int target;
		private String pattern;
		private int rutype;
		/**
		 * Keys are output parameter names and values are regex capture-group numbers.
		 */
		private Map<String, Integer> indexp = new HashMap<String, Integer>();
		private Map<String, String> namep = new HashMap<String, String>();

		public int getTarget() {
			return target;
		}

		public void setTarget(int target) {
			this.target = target;
		}

		public String getPattern() {
			return pattern;
		}

		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

		public int getRutype() {
			return rutype;
		}

		public void setRutype(int rutype) {
			this.rutype = rutype;
		}

		public Map<String, Integer> getIndexp() {
			return indexp;
		}

		public void addIndexp(String key, int index) {
			this.indexp.put(key, index);
		}

		public Map<String, String> getNamep() {
			return namep;
		}

		public void addNamep(String key, String nameKey) {
			this.namep.put(key, nameKey);
		}

	}
}
