/*
 * Parses a rule response into a module name and a RuleData tree and verifies its token. The
 * constructor leaves data null when ApiResponse reports failure, which callers treat as no rule,
 * while JSON errors and a token mismatch are thrown to the caller.
 */
package android.taobao.windvane.module.rule;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.mtop.ApiResponse;
import android.taobao.windvane.util.DigestUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleInfo {

    /**
     * 模块名称
     */
    public String module;

    public RuleData data;

    /**
     * @param module        模块名称
     * @param content       请求返回值
     * @throws RuleTokenException
     * @throws JSONException
     */
    public RuleInfo(String module, String content) throws RuleTokenException, JSONException {
        this.module = module;
        ApiResponse resp = new ApiResponse();
        if (!resp.parseResult(content).success) {
            // Returning early keeps data null, the sign WapRuleParser uses to reject the response.
            return;
        }
        JSONObject obj = resp.data;
        data = new RuleData();
        if (obj.has("res")) {
            JSONObject res = obj.getJSONObject("res");
            data.res = new HashMap<String, ResData>();
            Iterator<String> iterator = res.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject resobj = (JSONObject) res.get(key);
                ResData resData = new ResData();
                // cp is required and getInt throws JSONException when it is missing, while
                // optString gives an empty string for a missing tp or v.
                resData.cp = resobj.getInt("cp");
                resData.tp = resobj.optString("tp");
                resData.v = resobj.optString("v");
                data.res.put(key, resData);
            }
        }
        if (obj.has("t")) {
            data.t = obj.getString("t");
        }
        if (obj.has("rt")) {
            data.rt = obj.getString("rt");
        }
        if (obj.has("pk")) {
            data.pk = obj.getString("pk");
        }
        // A response without tk skips the token check entirely.
        if (obj.has("tk")) {
            data.tk = obj.getString("tk");
            // The digest covers t, pk, GlobalConfig.ttid and a fixed suffix; an absent t or pk is
            // joined as the text null.
            String token = DigestUtils.md5(data.t + data.pk + GlobalConfig.ttid + "<RULE_TOKEN_SALT>");
            if (!data.tk.equals(token)) {
                throw new RuleTokenException("the rule token is error");
            }
        }
    }

    public static class RuleData {
        public HashMap<String, ResData> res;
        public String t;
        public String rt;
        public String pk;
        public String tk;
    }

    public static class ResData {
        public int cp;
        public String tp;
        public String v;
    }
}
