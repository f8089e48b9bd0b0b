/*
 * Maps a URL to a target code and a set of extracted parameters. It first reads an explicit
 * "_wv_url_hyid" query tag and otherwise falls back to remotely configured rules. setRule parses
 * and persists a new configuration, and getUrlRule and initUrlRules lazily load the persisted one.
 * initUrlRules splits the rules into an exact-path map and a regex set, and parseFromRule reads
 * only those two collections. Because setRule does not rebuild them, initUrlRules must run after
 * it before new rules take effect.
 */
package android.taobao.windvane.filter.rule;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

/**
 * the default url parser rule, support "_wv_url_hyid" mark
 *
 */
public class UrlRuleParser {
	private static final String URL_FILTER_TAG = "_wv_url_hyid";

	private static final String SPNAME = "UrlRuleStorage";
	private static final String SP_CONTENT_KEY = "ConfigData";
	private static final String SP_TIME_KEY = "ConfigTime";

	private ConfigStorage configStorage;
	/**
	 * Stays null until a configuration parses successfully; parseRule never hands back a rule
	 * whose list is null.
	 */
	private URLRule urlRule = null;
	// 未做处理的urlRule列表，即rutype值为2，path的pattern没有捕获组
	private Map<String, URLRule.RuleData> urlRules = new HashMap<String, URLRule.RuleData>();
	// 包含捕获组pattern的urlRule列表，包括rutype值为0和1的
	private Set<URLRule.RuleData> urlRules2 = new HashSet<URLRule.RuleData>();
	// key为pattern,value为对应的Pattern
	private Map<String, Pattern> rulePat = new HashMap<String, Pattern>();

	private final static int RTYPE_REG_INDEX = 0;
	private final static int RTYPE_REG_NAME = 1;

	private final static int RTYPE_PRE_NAME = 2;

	public UrlRuleParser(Application app) {
		configStorage = new ConfigStorage(app);
	}

	public URLInfo parseFromRule(String url) {
		URLInfo urlInfo = parseFromTag(url);
		// A tag whose code is zero or below is ignored, and the rules are used instead.
		if (urlInfo == null || urlInfo.getCode() <= 0) {
			urlInfo = new URLInfo();
			urlInfo.setUrl(url);
			String path = WVURLUtil.getPath(url);
			// Type 2 rules are found by exact equality between the URL's path and their pattern
			// string, before any regex is tried.
			URLRule.RuleData ruledata = urlRules.get(path);
			if (ruledata == null) {
				Map<String, String> params = new HashMap<String, String>();
				Matcher matcher;
				String pattern;
				int groupCount;
				Pattern pat;
				// Because this is a HashSet, when several patterns match the same URL the one
				// applied does not follow insertion order.
				for (URLRule.RuleData rule : urlRules2) {
					pattern = rule.getPattern();
					pat = rulePat.get(pattern);
					if (pat == null) {
						try {
							pat = Pattern.compile(pattern);
						} catch (PatternSyntaxException e) {
							TaoLog.e("UrlRuleParser PatternSyntaxException",
									"pattern:" + pattern);
						}
					}

					// A pattern that fails to compile ends the search: the URLInfo comes back with
					// only its URL set and no params, and later rules are not tried.
					if (pat == null) {
						return urlInfo;
					}

					// matches() must cover the whole URL, not just its path or a substring of it.
					matcher = pat.matcher(url);
					if (matcher.matches()) {
						urlInfo.setCode(rule.getTarget());
						int rutype = rule.getRutype();
						// 提取url中参数
						if (rutype == RTYPE_REG_INDEX) {
							groupCount = matcher.groupCount();
							for (Map.Entry<String, Integer> entry : rule
									.getIndexp().entrySet()) {
								// 外部可能会设置一些不存在的group,需要判断是否超过捕获组的数量
								int groupIndex = entry.getValue().intValue();
								// With indexp {id:2} and a pattern that has one group, 2 exceeds
								// groupCount 1, so id is left out; group 0 is the whole match.
								if (groupCount >= groupIndex) {
									params.put(entry.getKey(),
											matcher.group(groupIndex));
								}
							}
						} else if (rutype == RTYPE_REG_NAME) {
							String val;
							for (Map.Entry<String, String> entry : rule
									.getNamep().entrySet()) {
								val = WVURLUtil.getParamVal(url, entry.getKey());
								if (!TextUtils.isEmpty(val)) {
									params.put(entry.getValue(), val);
								}
							}
						}
						// Only the first matching rule applies; rule types other than 0 and 1 set
						// the code without extracting params.
						break;
					}
				}

				urlInfo.setParams(params);
			} else {
				urlInfo.setCode(ruledata.getTarget());
				// 提取url中参数
				Map<String, String> params = new HashMap<String, String>();
				String val;
				// Each key is read from the URL's query and stored under its value, the same
				// mapping as type 1.
				for (Map.Entry<String, String> entry : ruledata.getNamep()
						.entrySet()) {
					val = WVURLUtil.getParamVal(url, entry.getKey());
					if (!TextUtils.isEmpty(val)) {
						params.put(entry.getValue(), val);
					}
				}
				urlInfo.setParams(params);
			}

		}

		return urlInfo;
	}

	public URLInfo parseFromTag(String url) {
		URLInfo urlInfo = null;
		// Expected form is "code;out:urlParam,...". For example, "3;id:itemId" gives code 3 and
		// params {id: the URL's itemId value}; here the output name comes first, unlike namep in
		// the rules.
		String siteTagName = WVURLUtil.getParamVal(url, URL_FILTER_TAG);
		if (!TextUtils.isEmpty(siteTagName)) {
			URLInfo tagInfo = new URLInfo();
			tagInfo.setUrl(url);
			// 只有包含";"的标记才返回结果
			if (siteTagName.contains(";")) {
				int index = siteTagName.indexOf(";");
				// A non-numeric code makes the tag count as absent.
				try {
					tagInfo.setCode(Integer
							.parseInt(TextUtils.substring(siteTagName, 0, index)));
				} catch (NumberFormatException e) {
					TaoLog.w("UrlRuleParser", "parseFromTag: invalid code. tag=" + siteTagName);
					return null;
				}
				Map<String, String> params = new HashMap<String, String>();
				String paramArr[] = TextUtils.substring(siteTagName, index + 1,
						siteTagName.length()).split(",");
				String _paramItem[];

				for (String paramItem : paramArr) {
					_paramItem = paramItem.split(":");
					// Items that do not split into exactly two parts, or whose URL parameter is
					// empty, are dropped.
					if (_paramItem.length == 2) {
						String val = WVURLUtil.getParamVal(url,
								_paramItem[1].trim());
						if (!TextUtils.isEmpty(val)) {
							params.put(_paramItem[0].trim(), val);
						}
					}
				}

				tagInfo.setParams(params);
				urlInfo = tagInfo;
			}
		}
		return urlInfo;
	}

	/**
	 * Rebuilds the lookup collections from the current rule. It clears them first so rules removed
	 * from the configuration do not linger.
	 */
	public void initUrlRules() {
		// 第一次创建时从本地加载
		if (urlRule == null) {
			urlRule = parseRule(configStorage.getStringVal(SPNAME,
					SP_CONTENT_KEY));
		}

		urlRules.clear();
		urlRules2.clear();
		// While locked, both collections stay empty and parseFromRule can only succeed through the
		// tag.
		if (urlRule != null && !urlRule.isLock()) {
			List<URLRule.RuleData> rules = urlRule.getRuleList();
			if (rules != null) {
				String pattern;
				int rutype;
				for (URLRule.RuleData rdata : rules) {
					rutype = rdata.getRutype();
					pattern = rdata.getPattern();
					if (rutype == RTYPE_PRE_NAME) {
						// A later rule with the same pattern replaces an earlier one.
						urlRules.put(pattern, rdata);// URL的path对应的处理规则
					} else {
						urlRules2.add(rdata);// URL对应的参数标识列表
					}
				}
			}
		}
	}

	public URLRule getUrlRule() {
		// 第一次创建时从本地加载
		if (urlRule == null) {
			urlRule = parseRule(configStorage.getStringVal(SPNAME,
					SP_CONTENT_KEY));
		}

		return urlRule;
	}

	/**
	 * An unparseable or unsuccessful configuration is ignored, leaving the stored copy and save
	 * time unchanged. The save time recorded here is what isExpired checks.
	 */
	public void setRule(String configData) {
		URLRule _urlRule = parseRule(configData);
		if (_urlRule != null) {
			urlRule = _urlRule;
			configStorage.putStringVal(SPNAME, SP_CONTENT_KEY, configData);
			configStorage
					.putLongVal(SPNAME, SP_TIME_KEY, System.currentTimeMillis());
		}
	}

	public boolean isExpired() {
		long exparTime = configStorage.getLongVal(SPNAME, SP_TIME_KEY);
		return configStorage.isExpired(exparTime);
	}

	private URLRule parseRule(String content) {
		URLRule rule = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				rule = new URLRule(content);
			} catch (JSONException e) {
				TaoLog.e("UrlRuleParser", "parseRule error. content="+content);
			}
		}

		// Content that is valid JSON but not a successful response leaves getRuleList null, and is
		// treated as a failure as well.
		if (rule == null || rule.getRuleList() == null) {
			if (TaoLog.getLogStatus()) {
				TaoLog.w("UrlRuleParser", "parseRule: urlRule is null. content="+content);
			}
			rule = null;
		}

		return rule;
	}
}
